package promosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.Settings;

/**
 * Helpers of the promo SDK: who is asking, where the server is, and resources looked up by name.
 */
public class AppUtil {

	/**
	 * The channel is fixed; every request reports "main".
	 */
	static final String CHANNEL = "main";

	public static String getChannel() {
		return CHANNEL;
	}

	public static String getPackageName(Activity activity) {
		return activity.getPackageName();
	}

	public static String getXid(Activity activity) {
		// Read from the secure settings on every call; nothing is cached.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// "host:port" of the promo server, from the app's resources
	public static String getServerAddress(Activity activity) {
		// If no string named promo_server exists, getIdentifier returns 0 and getString throws
		// Resources.NotFoundException.
		return activity.getString(getResourceId("promo_server", "string", activity));
	}

	public static int getResourceId(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int dpToPx(Context context, int dp) {
		// 3 dp at density 1.5 gives 4.5, and Math.round makes that 5 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	// scales both sides by ratio, to at least one pixel
	public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
		// A 100x40 bitmap at ratio 0.005 gives 0.5 → 1 and 0.2 → 0 → 1. createScaledBitmap rejects
		// a zero size.
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
