/*
 * When any message arrives, loads the show image of the banner's current item into the banner
 * view. It runs on the Looper of the thread that built it; BannerRotateTask sends the messages.
 */
package quaveLin.promo;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.service.PromoItem;

final class BannerHandler extends Handler {
		final BannerAd owner;
		final ImageLoader loader;
		final ImageView imageView;
		
		BannerHandler(BannerAd owner, ImageLoader loader, ImageView imageView) {
			this.owner = owner;
			this.loader = loader;
			this.imageView = imageView;
		}
	
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			PromoItem current = owner.items.get(owner.current);
			loader.displayImage(current.getShow(), imageView, new BannerImageListener(this));
		}
}
