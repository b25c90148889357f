/*
 * Click listener for the action button: type 1 opens an app and type 2 a web link through
 * LinkOpener, other types open nothing, and the dialog is dismissed in every case.
 */
package quaveLin.promo;

import android.view.View;

import app.service.LinkOpener;

final class OpenClickListener implements View.OnClickListener
{

	final PromoDialog owner;

	OpenClickListener(PromoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		if (owner.info.getType() == 1)
			LinkOpener.openApp(owner.activity, owner.info);
		else if (owner.info.getType() == 2)
			LinkOpener.openWeb(owner.activity, owner.info);
		owner.dialog.dismiss();
	}
}
