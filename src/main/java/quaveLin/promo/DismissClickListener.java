/*
 * Click listener that dismisses the PromoDialog's dialog; PromoDialog attaches it to the close
 * image.
 */
package quaveLin.promo;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{

	final PromoDialog owner;

	DismissClickListener(PromoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		owner.dialog.dismiss();
	}
}
