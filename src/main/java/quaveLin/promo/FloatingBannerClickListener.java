/*
 * A tap opens a new AppCenterDialog listing all banner items, whichever item is showing.
 */
package quaveLin.promo;

import android.view.View;

final class FloatingBannerClickListener implements View.OnClickListener {

	final FloatingBannerAd banner;

	FloatingBannerClickListener(FloatingBannerAd banner) {
		this.banner = banner;
	}

	public final void onClick(View v) {
		AppCenterDialog dialog = new AppCenterDialog(banner.activity, banner.items);
		dialog.show();
	}
}
