/*
 * Static helpers the app shares: logging that runs only in debug builds, one-line writes into the
 * private "key" preferences file that the widget, services and screens all read, the SDK level,
 * and a density conversion.
 */
package hk.evdetor.d17gs5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

/**
 * Shared helpers: logging, the "key" preferences every screen reads, and SDK checks.
 */
public class Util {

	// API levels of Gingerbread and Jelly Bean
	public static final int GB = 9;
	public static final int JB = 16;

	public static void log(String message) {
		// BuildConfig.DEBUG is a compile-time constant, so release builds skip the log call
		// entirely.
		if (BuildConfig.DEBUG) {
			Log.d("d17gs5", message);
		}
	}

	private static SharedPreferences.Editor edit(Context context) {
		// Each write opens a new editor on the same "key" file.
		return context.getSharedPreferences("key", Context.MODE_PRIVATE).edit();
	}

	public static void SavePreference(Context context, String key, int value) {
		// commit writes at once, so a read made straight after sees the value.
		edit(context).putInt(key, value).commit();
	}

	public static void SavePreference(Context context, String key, boolean value) {
		edit(context).putBoolean(key, value).commit();
	}

	public static void SavePreference(Context context, String key, float value) {
		edit(context).putFloat(key, value).commit();
	}

	public static void SavePreference(Context context, String key, String value) {
		edit(context).putString(key, value).commit();
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	// converts density-independent pixels to pixels
	public static int ConvertToDp(Context context, int dp) {
		// Example: 48 at density 1.5 gives 72.0, plus 0.5 is 72.5, and the cast truncates to 72.
		// The 0.5 rounds positive results to the nearest pixel.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
