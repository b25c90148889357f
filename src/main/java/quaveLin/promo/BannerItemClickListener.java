/*
 * Opens the item the banner currently shows: type 1 in a PromoDialog, type 2 as a web link, type 3
 * as a download. Other types are ignored.
 */
package quaveLin.promo;

import android.view.View;

import app.service.LinkOpener;
import app.service.PromoItem;

final class BannerItemClickListener implements View.OnClickListener {
	final BannerAd banner;
	BannerItemClickListener(BannerAd banner) {
		this.banner = banner;
	}
	public final void onClick(View v) {
		PromoItem item = banner.items.get(banner.current);
		switch (item.getType()) {
			case 1:
				new PromoDialog(banner.activity, item).show();
				break;
			case 2:
				LinkOpener.openWeb(banner.activity, item);
				break;
			case 3:
				LinkOpener.openDownload(banner.activity, item);
				break;
		}
	}
}
