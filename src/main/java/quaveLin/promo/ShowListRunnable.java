package quaveLin.promo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import promosdk.util.AppUtil;

/**
 * Wraps the activity's decor-view children in a new container, then layers the banner over them in
 * a FrameLayout.
 */
final class ShowListRunnable implements Runnable
{

	final ListResponseHandler handler;
	final List items;

	ShowListRunnable(ListResponseHandler handler, List items)
	{
		this.handler = handler;
		this.items = items;
	}

	@Override
	public final void run()
	{
		FrameLayout frameLayout = new FrameLayout(handler.activity);
		ViewGroup decorView = (ViewGroup) handler.activity.getWindow().getDecorView();
		ViewGroup viewGroup = null;
		// The wrapper matches the decor view's own layout class so the moved children keep
		// compatible layout params.
		if (decorView instanceof LinearLayout)
		{
			// value is built but never used
			String tag = "v8KF" + 8338;
			viewGroup = new LinearLayout(handler.activity);
			((LinearLayout) viewGroup).setOrientation(LinearLayout.VERTICAL);
		}
		else if (decorView instanceof RelativeLayout)
			viewGroup = new RelativeLayout(handler.activity);
		else if (decorView instanceof FrameLayout)
			viewGroup = new FrameLayout(handler.activity);
		while (decorView.getChildCount() > 0)
		{
			View child = decorView.getChildAt(0);
			decorView.removeViewAt(0);
			viewGroup.addView(child);
		}
		frameLayout.addView(viewGroup);
		// A position below 90 gives an edge-docked BannerAd, and 90 or above gives a
		// FloatingBannerAd.
		if (handler.manager.position < 90)
		{
			BannerAd bannerAd = new BannerAd(handler.activity, items);
			View view = bannerAd.createView();
			android.widget.FrameLayout.LayoutParams params = null;
			// Portrait docked banners get full width (-1, MATCH_PARENT). Other cases wrap their
			// content (-2).
			if (AppUtil.isPortrait(handler.activity) && handler.manager.position < 90)
				params = new android.widget.FrameLayout.LayoutParams(-1, -2);
			else
				params = new android.widget.FrameLayout.LayoutParams(-2, -2);
			int margin = AppUtil.dpToPx(handler.activity, handler.manager.margin);
			switch (handler.manager.position)
			{
			case 88:
				// 80 is BOTTOM and 81 is BOTTOM|CENTER_HORIZONTAL. Landscape centres the banner
				// because it is not full width.
				params.gravity = (AppUtil.isPortrait(handler.activity) ? 80 : 81);
				params.bottomMargin = margin;
				break;
			case 89:
				// 48 is TOP and 49 is TOP|CENTER_HORIZONTAL.
				params.gravity = (AppUtil.isPortrait(handler.activity) ? 48 : 49);
				params.topMargin = margin;
				break;
			}
			frameLayout.addView(view, params);
		}
		else
		{
			FloatingBannerAd floatingBannerAd = new FloatingBannerAd(handler.activity, items);
			View view2 = floatingBannerAd.createView();
			android.widget.FrameLayout.LayoutParams floatingParams = null;
			// Position is at least 90 here, so this always picks wrap-content.
			if (AppUtil.isPortrait(handler.activity) && handler.manager.position < 90)
				floatingParams = new android.widget.FrameLayout.LayoutParams(-1, -2);
			else
				floatingParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
			int floatingMargin = AppUtil.dpToPx(handler.activity, handler.manager.margin);
			switch (handler.manager.position)
			{
			// Corner gravities: 83 bottom-left, 85 bottom-right, 51 top-left, 53 top-right.
			case 92:
				floatingParams.gravity = 83;
				floatingParams.bottomMargin = floatingMargin;
				break;
			case 93:
				floatingParams.gravity = 85;
				floatingParams.bottomMargin = floatingMargin;
				break;
			case 90:
				floatingParams.gravity = 51;
				floatingParams.topMargin = floatingMargin;
				break;
			case 91:
				floatingParams.gravity = 53;
				floatingParams.topMargin = floatingMargin;
			}
			frameLayout.addView(view2, floatingParams);
		}
		// Added last so the overlay sits above the moved content.
		decorView.addView(frameLayout);
	}
}
