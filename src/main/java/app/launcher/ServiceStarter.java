package app.launcher;

import android.app.Activity;

import quaveLin.promo.AdManager;

/**
 * Starts the promo SDK for a screen: a banner docked at the bottom and a promo item.
 */
public class ServiceStarter {

	/**
	 * Each call builds a new manager, so nothing carries over from one screen to the next.
	 */
	public static void initialize(Activity activity) {
		AdManager manager = new AdManager();
		manager.setDebugFlag("n");
		manager.setPosition(88);
		manager.setMargin(0);
		manager.requestList(activity);
		manager.requestItem(activity);
	}
}
