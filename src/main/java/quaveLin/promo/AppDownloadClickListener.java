package quaveLin.promo;

import android.view.View;

import app.service.LinkOpener;
import app.service.PromoItem;

/**
 * Starts the download and disables the button against repeat taps.
 */
final class AppDownloadClickListener implements View.OnClickListener {
	final AppListAdapter adapter;
	final PromoItem app;
	final AppViewHolder holder;
	
	AppDownloadClickListener(AppListAdapter adapter, PromoItem app, AppViewHolder holder) {
		this.adapter = adapter;
		this.app = app;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		LinkOpener.openDownload(adapter.activity, app);
		// getView enables it again when the row is bound to an item.
		holder.downloadButton.setEnabled(false);
	}
}
