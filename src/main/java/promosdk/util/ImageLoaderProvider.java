package promosdk.util;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader that the promo views share, set up on first use.
 */
public class ImageLoaderProvider {

	/**
	 * Synchronized so that concurrent first calls initialise the loader only once.
	 */
	public static synchronized ImageLoader getImageLoader(Activity activity) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Uses the application context, so the loader keeps no reference to the activity.
			loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
		return loader;
	}
}
