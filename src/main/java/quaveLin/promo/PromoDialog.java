/*
 * Shows a PromoItem either by passing it straight to ActionHandler when its type is 0, or as a
 * dialog with a title, close and action buttons and a pager over the item's images. Paging state
 * lives in position and index; showImage moves them and is driven by the click and swipe
 * listeners. showImage uses views that show creates, so it only works after show has built the
 * dialog. Portrait shows a row of dots as the page indicator, and landscape shows left and right
 * buttons instead.
 */
package quaveLin.promo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.service.PromoItem;
import promosdk.util.ActionHandler;
import promosdk.util.AppUtil;
import promosdk.util.ImageLoaderProvider;

public final class PromoDialog
{
	Activity activity;
	Dialog dialog;
	PromoItem info;
	private ImageView[] dots;
	/**
	 * Touch coordinates written by SwipeTouchListener: the down point and the latest point of the
	 * current gesture.
	 */
	float startX = 0.0F;
	float startY = 0.0F;
	float lastX = 0.0F;
	float lastY = 0.0F;
	/**
	 * Current page, kept between 0 and the last image by showImage.
	 */
	private int position = 0;
	private int index = 0;
	/**
	 * When set before show, the 5 dp outer margin of the dialog layout is skipped.
	 */
	private boolean marginsDisabled = false;

	public PromoDialog(Activity activity, PromoItem info)
	{
		this.activity = activity;
		this.info = info;
	}

	// moves to the previous image
	static int DIRECTION_BACK = 1;
	// moves to the next image
	static int DIRECTION_FORWARD = -1;
	private ImageView imageView;

	/**
	 * Clamps rather than wraps: back at 0 or forward at the last image leaves position unchanged,
	 * e.g. with 3 images forward from 2 stays at 2. Any value other than DIRECTION_BACK counts as
	 * forward. The placeholder drawable goes in first so the old image is replaced while the new
	 * one loads.
	 */
	final void showImage(int direction)
	{
		imageView.setImageResource(AppUtil.getResourceId("yc3u", "drawable", activity));
		if (direction == DIRECTION_BACK)
		{
			if (position > 0)
				position--;
		}
		else if (position < info.getImgs().size() - 1)
			position++;
		// position already lies in 0 to size-1, so index equals it, e.g. position 2 of 3 images
		// gives index 2.
		index = position % info.getImgs().size();
		ImageLoaderProvider.getImageLoader(activity).displayImage(info.getImgs().get(index), imageView);
		// Lights the dot at index and resets all others, so exactly one dot is lit.
		for (int i = 0; i < dots.length; i++)
		{
			if (i == index)
				dots[i].setImageResource(AppUtil.getResourceId("o27116", "drawable", activity));
			else
				dots[i].setImageResource(AppUtil.getResourceId("c0755", "drawable", activity));
		}
	}

	/**
	 * Only affects dialogs built by later calls to show.
	 */
	public final void disableMargins()
	{
		marginsDisabled = true;
	}

	public final void show()
	{
		if (info.getType() == 0)
		{
			ActionHandler.handle(activity, info);
		}
		else
		{
			// Resetting the page makes each show start at the first image.
			this.position = 0;
			index = 0;
			dialog = new Dialog(this.activity, AppUtil.getResourceId("c4j0", "style", this.activity));
			dialog.setContentView(AppUtil.getResourceId("m6kqv", "layout", this.activity));
			// Touches outside do not close the dialog; it closes through the close image or the
			// action button.
			dialog.setCanceledOnTouchOutside(false);
			if (!this.marginsDisabled)
			{
				// The layout's params are cast to FrameLayout.LayoutParams, so the resource must
				// place this layout inside a FrameLayout.
				LinearLayout layout = (LinearLayout) dialog.findViewById(AppUtil.getResourceId("layout", "id", this.activity));
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
				int margin = AppUtil.dpToPx(this.activity, 5);
				layoutParams.setMargins(margin, margin, margin, margin);
				layout.setLayoutParams(layoutParams);
			}
			((TextView) dialog.findViewById(AppUtil.getResourceId("title", "id", this.activity))).setText(info.getTitle());
			((ImageView) dialog.findViewById(AppUtil.getResourceId("dclose", "id", this.activity))).setOnClickListener(new DismissClickListener(this));
			((Button) dialog.findViewById(AppUtil.getResourceId("dowb", "id", this.activity))).setOnClickListener(new OpenClickListener(this));
			this.imageView = ((ImageView) dialog.findViewById(AppUtil.getResourceId("image", "id", this.activity)));
			ImageButton leftButton = (ImageButton) dialog.findViewById(AppUtil.getResourceId("left", "id", this.activity));
			ImageButton rightButton = (ImageButton) dialog.findViewById(AppUtil.getResourceId("right", "id", this.activity));
			LinearLayout dotLayout = (LinearLayout) dialog.findViewById(AppUtil.getResourceId("dotlayout", "id", this.activity));
			if (AppUtil.isPortrait(this.activity))
			{
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				dotLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				dotLayout.setVisibility(View.GONE);
			}
			leftButton.setOnClickListener(new PrevClickListener(this));
			rightButton.setOnClickListener(new NextClickListener(this));
			// One dot per image, the first lit; they are created in both orientations, even when
			// the dot row is hidden.
			dots = new ImageView[info.getImgs().size()];
			int dotSize = AppUtil.dpToPx(this.activity, 30);
			for (int i = 0; i < dots.length; i++)
			{
				dots[i] = new ImageView(this.activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
				dots[i].setLayoutParams(params);
				if (i == 0)
					dots[i].setImageResource(AppUtil.getResourceId("o27116", "drawable", this.activity));
				else
					dots[i].setImageResource(AppUtil.getResourceId("c0755", "drawable", this.activity));
				dotLayout.addView(dots[i]);
			}
			this.imageView.setOnTouchListener(new SwipeTouchListener(this));
			// Going back from position 0 stays at 0, so this call only loads the first image and
			// lights dot 0.
			showImage(DIRECTION_BACK);
			// An exception from dialog.show is printed and swallowed, so the caller never sees a
			// failure.
			try
			{
				dialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
