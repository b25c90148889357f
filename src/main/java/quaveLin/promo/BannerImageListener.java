package quaveLin.promo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import promosdk.util.AppUtil;

/**
 * Scales each loaded banner bitmap to the width of its view; cancelled and failed loads, and loads
 * with no bitmap, leave the previous image.
 */
final class BannerImageListener implements ImageLoadingListener {
	final BannerHandler handler;

	BannerImageListener(BannerHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
		// An item with no image completes with no bitmap, which leaves the previous image.
		if (bitmap == null)
			return;
		// The width ratio is applied to both sides. For example, a 720 px view and a 360 px bitmap
		// give 2.0. A view not yet laid out has width 0, which gives a ratio of 0.
		float ratio = (float)handler.imageView.getWidth() / bitmap.getWidth();
		Bitmap scaled = AppUtil.scaleBitmap(bitmap, ratio);
		handler.imageView.setImageBitmap(scaled);
		handler.imageView.postInvalidate();

	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {

	}
}
