/*
 * Click listener for the left button that asks PromoDialog to show the previous image.
 */
package quaveLin.promo;

import android.view.View;

final class PrevClickListener implements View.OnClickListener
{

	final PromoDialog owner;

	PrevClickListener(PromoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		owner.showImage(PromoDialog.DIRECTION_BACK);
	}
}
