/*
 * Inflates a floating banner whose image cycles through the items' icons and whose tap opens
 * AppCenterDialog with the whole list. createView starts two background threads, AutoSlideRunnable
 * with FloatingBannerHandler and IdleCheckRunnable, and each receives this object.
 */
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

public final class FloatingBannerAd {

	View view;
	Activity activity;
    String seedText = "v260";
    int seedNumber = 2625;
    String seedKey = seedText + seedNumber;
	List<PromoItem> items;
	boolean autoRotate = true;
	int tick = 0;
	int current = 0;
	boolean running = true;

	public FloatingBannerAd(Activity activity, List<PromoItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public final View createView() {
		view = activity.getLayoutInflater().inflate(AppUtil.getResourceId("pmu5", "layout", activity), null);

		final ImageView imageView = (ImageView) view.findViewById(AppUtil.getResourceId("image", "id", activity));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new FloatingBannerClickListener(this));

		// Both flags are set to true on every call, so a repeated createView starts with them set
		// again.
		autoRotate = true;
		running = true;
		ImageLoader loader = ImageLoaderProvider.getImageLoader(activity);
		// The handler binds to the Looper of the thread calling createView, so image updates run
		// there and not on the background threads.
		Handler handler = new FloatingBannerHandler(this, loader, imageView);
		new Thread(new AutoSlideRunnable(this, handler)).start();
		
		new Thread(new IdleCheckRunnable(this)).start();
		return view;
	}
}
