/*
 * Puts a row's loaded icon bitmap into that row's icon view; loads that start, are cancelled or
 * fail are ignored.
 */
package quaveLin.promo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class AppIconLoadListener implements ImageLoadingListener {
	final AppListAdapter adapter;
	final AppViewHolder holder;
	
	AppIconLoadListener(AppListAdapter adapter, AppViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	public final void onLoadingCancelled(String imageUri, View view) {

	}

	public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
		// A null bitmap leaves the row's current image. postInvalidate may be called from any
		// thread.
		if (bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
			holder.icon.postInvalidate();
		}
	}

	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	public final void onLoadingStarted(String imageUri, View view) {

	}	
}
