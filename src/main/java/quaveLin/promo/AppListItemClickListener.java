/*
 * Handles a tap on a row of AppCenterDialog's list, looking the item up by position in the
 * dialog's list. Type 1 opens a PromoDialog, type 2 opens the web link, type 3 opens the download,
 * and other types do nothing.
 */
package quaveLin.promo;

import android.view.View;
import android.widget.AdapterView;

import app.service.LinkOpener;
import app.service.PromoItem;

final class AppListItemClickListener implements AdapterView.OnItemClickListener {
	private final AppCenterDialog owner;

	AppListItemClickListener(AppCenterDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PromoItem app = owner.apps.get(position);
		switch (app.getType()) {
			case 1:
				new PromoDialog(owner.activity, app).show();
				break;
			case 2:
				LinkOpener.openWeb(owner.activity, app);
				break;
			case 3:
				LinkOpener.openDownload(owner.activity, app);
				break;
		}
	}
}
