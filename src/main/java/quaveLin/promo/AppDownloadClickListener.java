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
		// The disabled state stays on the holder, and getView does not enable it again, so a
		// recycled row can stay disabled for a different app.
		holder.downloadButton.setEnabled(false);
	}
}
