/*
 * Runs on the UI thread with the parsed promo list and places a banner over the activity's
 * content. It moves every child of the window's decor view into a new container of the same layout
 * kind, wraps that in a FrameLayout, stacks the banner on top with gravity and margin taken from
 * AdManager's position and margin, then adds the wrapper back to the decor view. Positions under
 * 90 produce a docked BannerAd; others produce a FloatingBannerAd in a corner.
 */
package quaveLin.promo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import app.service.PromoItem;
import promosdk.util.AppUtil;

final class ShowListRunnable implements Runnable
{

	final ListResponseHandler handler;
	final List<PromoItem> items;

	ShowListRunnable(ListResponseHandler handler, List<PromoItem> items)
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
		// The new container matches the decor view's class so the moved children's existing layout
		// params still fit it.
		if (decorView instanceof LinearLayout)
		{
			viewGroup = new LinearLayout(handler.activity);
			((LinearLayout) viewGroup).setOrientation(LinearLayout.VERTICAL);
		}
		else if (decorView instanceof RelativeLayout)
			viewGroup = new RelativeLayout(handler.activity);
		else if (decorView instanceof FrameLayout)
			viewGroup = new FrameLayout(handler.activity);
		// Always removes index 0 before re-adding, because a view that still has a parent cannot
		// be added elsewhere; the loop ends when the decor view is empty.
		while (decorView.getChildCount() > 0)
		{
			View child = decorView.getChildAt(0);
			decorView.removeViewAt(0);
			viewGroup.addView(child);
		}
		// The moved content goes in first, so the banner added after it draws on top.
		frameLayout.addView(viewGroup);
		if (handler.manager.position < 90)
		{
			BannerAd bannerAd = new BannerAd(handler.activity, items);
			View view = bannerAd.createView();
			FrameLayout.LayoutParams params;
			// Portrait docked banners get the full width. Other cases wrap their content.
			if (AppUtil.isPortrait(handler.activity) && handler.manager.position < 90)
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			else
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			int margin = AppUtil.dpToPx(handler.activity, handler.manager.margin);
			// Only 88 and 89 set gravity and margin; any other value below 90 keeps the
			// FrameLayout default of top-start and no margin.
			switch (handler.manager.position)
			{
			case 88:
				// Landscape centres the banner because it is not full width.
				params.gravity = AppUtil.isPortrait(handler.activity) ? Gravity.BOTTOM : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				params.bottomMargin = margin;
				break;
			case 89:
				params.gravity = AppUtil.isPortrait(handler.activity) ? Gravity.TOP : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				params.topMargin = margin;
				break;
			}
			frameLayout.addView(view, params);
		}
		else
		{
			// Floating branch: position is 90 or more here, so the wrap-content params below are
			// the ones used.
			FloatingBannerAd floatingBannerAd = new FloatingBannerAd(handler.activity, items);
			View view = floatingBannerAd.createView();
			FrameLayout.LayoutParams floatingParams;
			if (AppUtil.isPortrait(handler.activity) && handler.manager.position < 90)
				floatingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			else
				floatingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			int floatingMargin = AppUtil.dpToPx(handler.activity, handler.manager.margin);
			// 90 is top-left, 91 top-right, 92 bottom-left, 93 bottom-right; the margin applies
			// only on the vertical edge, and any other value keeps default gravity and no margin.
			switch (handler.manager.position)
			{
			case 92:
				floatingParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				floatingParams.bottomMargin = floatingMargin;
				break;
			case 93:
				floatingParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				floatingParams.bottomMargin = floatingMargin;
				break;
			case 90:
				floatingParams.gravity = Gravity.TOP | Gravity.LEFT;
				floatingParams.topMargin = floatingMargin;
				break;
			case 91:
				floatingParams.gravity = Gravity.TOP | Gravity.RIGHT;
				floatingParams.topMargin = floatingMargin;
			}
			frameLayout.addView(view, floatingParams);
		}
		// The wrapper becomes the decor view's only child, holding the original content plus the
		// banner.
		decorView.addView(frameLayout);
	}
}
