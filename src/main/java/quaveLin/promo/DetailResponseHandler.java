/*
 * MINA handler for the reply to AdManager.requestItem. It closes the session on the first message,
 * prints the raw text when debugging, and unless the reply is the literal "none" parses it with
 * Gson into one PromoItem and opens it on the UI thread through ItemOpenTask.
 */
package quaveLin.promo;

import android.app.Activity;

import com.google.gson.Gson;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import app.service.PromoItem;

final class DetailResponseHandler extends IoHandlerAdapter
{

	final AdManager manager;
	final Activity activity;

	DetailResponseHandler(AdManager manager, Activity activity)
	{
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public final void exceptionCaught(IoSession session, Throwable cause)
			throws Exception
	{
		super.exceptionCaught(session, cause);
	}

	@Override
	public final void messageReceived(IoSession session, Object message)
			throws Exception
	{
		super.messageReceived(session, message);
		// close(true) ends the session at once, so one request yields one reply.
		session.close(true);
		if (manager.debugFlag.equals("y"))
			System.out.println("p" + message);
		// The text "none" means there is no item; nothing is parsed or posted.
		if (!message.equals("none"))
		{
			// The message is cast to String, so the session must deliver decoded text.
			PromoItem promoItem = new Gson().fromJson((String) message, new DetailTypeToken(this).getType());
			// Posted to the UI thread because this callback runs on a network thread and the task
			// touches views.
			activity.runOnUiThread(new ItemOpenTask(this, promoItem));
		}
	}
}
