/*
 * Click listener for the right button that asks PromoDialog to show the next image.
 */
package quaveLin.promo;

import android.view.View;

final class NextClickListener implements View.OnClickListener
{

	final PromoDialog owner;

	NextClickListener(PromoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		owner.showImage(PromoDialog.DIRECTION_FORWARD);
	}
}
