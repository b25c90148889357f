package quaveLin.promo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import promosdk.util.AppUtil;
import promosdk.util.ImageLoaderProvider;
import app.service.PromoItem;

/**
 * Rotating banner view. One background thread advances the shown item and another stops the
 * rotation once the view is no longer visible.
 */
public final class BannerAd {

	View view;
	Activity activity;
    String seedText = "i8452Z";
    int seedNumber = 3378;
    /**
     * Built once per instance when the object is created.
     */
    String seedKey = seedText + seedNumber;
	List<PromoItem> items;
	/**
	 * These fields are written from background threads and read on the UI thread, with no
	 * synchronisation.
	 */
	boolean autoRotate = true;
	int tick = 0;
	int current = 0;
	boolean running = true;

	public BannerAd(Activity activity, List<PromoItem> items) {
		this.activity = activity;
		this.items = items;
	}
	
	public final View createView() {
		// Inflated without a parent, so the caller must attach the returned view.
		view = activity.getLayoutInflater().inflate(
				AppUtil.getResourceId("b8j6", "layout", activity), null);
		
		final ImageView imageView = (ImageView) view.findViewById(AppUtil.getResourceId("image", "id", activity));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new BannerItemClickListener(this));
		
		ImageView closeButton = (ImageView) view.findViewById(AppUtil.getResourceId("bclose", "id", activity));
		closeButton.setOnClickListener(new BannerCloseListener(this));
		
		// These are reset before the threads start, because a close listener or an earlier hide
		// check may have set them to false.
		autoRotate = true;
		running = true;
		
		final ImageLoader loader = ImageLoaderProvider.getImageLoader(activity);
		Handler handler = new BannerHandler(this, loader, imageView);
		// Messages posted to the handler are handled on the thread that created it, so createView
		// must be called on the UI thread.
		new Thread(new BannerRotateTask(this, handler)).start();
		
		// stops the rotation once the banner is no longer shown
		new Thread(new BannerHideTask(this)).start();
		return view;
	}
}
