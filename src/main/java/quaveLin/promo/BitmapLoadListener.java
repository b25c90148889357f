/*
 * Universal Image Loader callback that puts a finished bitmap into the ImageView of a
 * FloatingBannerHandler; started, failed and cancelled loads leave the view as it was.
 */
package quaveLin.promo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class BitmapLoadListener implements ImageLoadingListener
{

	final FloatingBannerHandler handler;

	BitmapLoadListener(FloatingBannerHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view)
	{
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
	{
		// A null bitmap is ignored, so the view keeps its previous image.
		if (bitmap != null)
		{
			handler.imageView.setImageBitmap(bitmap);
			// postInvalidate queues a redraw and may be called from a thread other than the UI
			// thread.
			handler.imageView.postInvalidate();
		}
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view)
	{
	}

}
