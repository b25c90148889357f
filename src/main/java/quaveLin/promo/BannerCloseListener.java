/*
 * Closes the banner. Clearing autoRotate ends BannerRotateTask's loop after its current sleep, and
 * hiding the view lets BannerHideTask stop.
 */
package quaveLin.promo;

import android.view.View;

final class BannerCloseListener implements View.OnClickListener {
	final BannerAd banner;

	BannerCloseListener(BannerAd banner) {
		this.banner = banner;
	}

	@Override
	public final void onClick(View v) {
		banner.autoRotate = false;
		banner.view.setVisibility(View.GONE);		
	}
}
