package app.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a promo item: its web page, its download link, or the app itself when it is installed.
 */
public class LinkOpener {

	public static void openWeb(Activity activity, PromoItem item) {
		// If no app handles the url, startActivity throws ActivityNotFoundException, and nothing
		// here catches it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
	}

	// the item's url is its download link too
	public static void openDownload(Activity activity, PromoItem item) {
		openWeb(activity, item);
	}

	public static void openApp(Activity activity, PromoItem item) {
		// Returns null when the package is not installed or has no launcher activity.
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(item.getPack());
		if (launch != null) {
			activity.startActivity(launch);
		} else {
			// If the app cannot be launched, the item's url is opened instead.
			openDownload(activity, item);
		}
	}
}
