/*
 * Button action for type 2 rows: opens the item's web link through LinkOpener with the adapter's
 * activity.
 */
package quaveLin.promo;

import android.view.View;

import app.service.LinkOpener;
import app.service.PromoItem;

final class AppOpenWebClickListener implements View.OnClickListener {
	final AppListAdapter adapter;
	final PromoItem app;

	AppOpenWebClickListener(AppListAdapter adapter, PromoItem app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		LinkOpener.openWeb(adapter.activity, app);
	}
}
