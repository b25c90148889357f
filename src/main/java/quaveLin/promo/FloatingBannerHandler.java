/*
 * When any message arrives, loads the icon of the floating banner's current item into its image
 * view, and BitmapLoadListener receives the result. It runs on the Looper of the thread that built
 * it.
 */
package quaveLin.promo;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.service.PromoItem;

final class FloatingBannerHandler extends Handler {

	final FloatingBannerAd banner;
	final ImageLoader loader;
	final ImageView imageView;

	FloatingBannerHandler(FloatingBannerAd banner, ImageLoader loader, ImageView imageView) {
		this.banner = banner;
		this.loader = loader;
		this.imageView = imageView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		PromoItem current = banner.items.get(banner.current);
		loader.displayImage(current.getIcon(), imageView, new BitmapLoadListener(this));
	}
}
