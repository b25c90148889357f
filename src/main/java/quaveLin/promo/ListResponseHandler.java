/*
 * MINA handler for the reply to AdManager.requestList. It closes the session on the first message,
 * prints the raw text when debugging, and unless the reply is the literal "none" parses it with
 * Gson into a list of PromoItem and posts ShowListRunnable to the UI thread to build the banner.
 */
package quaveLin.promo;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import app.service.PromoItem;

final class ListResponseHandler extends IoHandlerAdapter
{

	final AdManager manager;
	final Activity activity;

	ListResponseHandler(AdManager manager, Activity activity)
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
		session.close(true);
		if (manager.debugFlag.equals("y"))
			System.out.println("b" + message);
		if (!message.equals("none"))
		{
			// The message is cast to String, and the TypeToken supplies the generic List type that
			// a plain class literal cannot express.
			List<PromoItem> list = new Gson().fromJson((String) message, new ListTypeToken(this).getType());
			activity.runOnUiThread(new ShowListRunnable(this, list));
		}
	}
}
