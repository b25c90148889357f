/*
 * Builds a JSON request carrying the app's channel, package name and xid, serialises it with Gson
 * and sends it on a background HttpTask to the server address from AppUtil. requestItem sends
 * method code 200 and hands the reply to DetailResponseHandler; requestList sends 100 and hands it
 * to ListResponseHandler. Those handlers read position, margin and debugFlag from this object, so
 * the setters should run before a request, and debugFlag needs a non-null value because it is
 * dereferenced on every request.
 */
package quaveLin.promo;

import android.app.Activity;

import com.google.gson.Gson;

import app.service.Request;
import app.service.RequestInfo;
import promosdk.util.AppUtil;
import promosdk.util.HttpTask;

public final class AdManager
{
	/**
	 * Below 90 means a docked banner (88 bottom, 89 top); 90 to 93 means a floating banner in a
	 * corner, as chosen in ShowListRunnable.
	 */
	int position;
	/**
	 * Margin in dp, converted to pixels by ShowListRunnable when the banner is placed.
	 */
	int margin;
	int code = 4548;
	String prefixCode = "yHSG";
	/**
	 * Built once at construction from prefixCode followed by code, so a later change to either
	 * field does not update key.
	 */
	String key = new StringBuilder().append(this.prefixCode).append(this.code).toString();
	String debugFlag;

	public final void setDebugFlag(String debugFlag)
	{
		this.debugFlag = debugFlag;
	}

	public final void setMargin(int margin)
	{
		this.margin = margin;
	}

	public final void setPosition(int position)
	{
		this.position = position;
	}

	public final void requestItem(Activity activity)
	{
		Request request = new Request();
		request.setMethod(200);
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setChannel(AppUtil.getChannel());
		requestInfo.setPack(AppUtil.getPackageName(activity));
		requestInfo.setXid(AppUtil.getXid(activity));
		request.setObject(requestInfo);
		Gson gson = new Gson();
		String json = gson.toJson(request);
		// Only the exact string "y" turns on printing of the outgoing JSON.
		if (debugFlag.equals("y"))
			System.out.println("p" + json);
		// The reply arrives on the HttpTask's thread, not the UI thread.
		new HttpTask(AppUtil.getServerAddress(activity), json, new DetailResponseHandler(this, activity)).start();
	}

	public final void requestList(Activity activity)
	{
		Request request = new Request();
		request.setMethod(100);
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setChannel(AppUtil.getChannel());
		requestInfo.setPack(AppUtil.getPackageName(activity));
		requestInfo.setXid(AppUtil.getXid(activity));
		request.setObject(requestInfo);
		Gson gson = new Gson();
		String req = gson.toJson(request);
		if (debugFlag.equals("y"))
		{
			System.out.println("b" + req);
		}
		new HttpTask(AppUtil.getServerAddress(activity), req, new ListResponseHandler(this, activity)).start();
	}
}
