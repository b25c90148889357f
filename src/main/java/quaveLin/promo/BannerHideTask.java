/*
 * Every 20 seconds, checks whether the banner view is still shown; once it is not, clears both
 * flags, which ends this loop and BannerRotateTask's.
 */
package quaveLin.promo;

final class BannerHideTask implements Runnable {
	final BannerAd owner;

	BannerHideTask(BannerAd owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		while (this.owner.running) {

			try {
				Thread.sleep(20000L);
			}
			catch (InterruptedException e) {
				// An interrupt only cuts the wait short; the visibility check still runs.
				e.printStackTrace();
			}

			if (!this.owner.view.isShown()) {
				this.owner.autoRotate = false;
				this.owner.running = false;
			}
		}

	}

}
