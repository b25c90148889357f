package promosdk.util;

import android.app.Activity;

import app.service.LinkOpener;
import app.service.PromoItem;

/**
 * Acts on a promo item that needs no dialog: opens it as the dialog's open button would.
 */
public class ActionHandler {

	public static void handle(Activity activity, PromoItem item) {
		// Launches the app if it is installed; otherwise opens the item's url.
		LinkOpener.openApp(activity, item);
	}
}
