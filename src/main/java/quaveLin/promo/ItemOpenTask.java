/*
 * When run, shows a PromoDialog for its item on the DetailResponseHandler's activity with margins
 * disabled. Dialogs are shown on the UI thread, so this task must run there.
 */
package quaveLin.promo;

import app.service.PromoItem;

final class ItemOpenTask implements Runnable {

	final DetailResponseHandler owner;
	final PromoItem item;

	ItemOpenTask(DetailResponseHandler owner, PromoItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		PromoDialog dialog = new PromoDialog(owner.activity, this.item);
		dialog.disableMargins();
		dialog.show();
	}
}
