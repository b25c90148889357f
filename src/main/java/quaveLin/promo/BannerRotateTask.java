/*
 * Every 4.5 seconds, advances the banner to the next item, wrapping around by modulo: with 3
 * items, tick 4 gives index 1.
 */
package quaveLin.promo;

import android.os.Handler;

final class BannerRotateTask implements Runnable {
	final BannerAd owner;
	final Handler handler;

	BannerRotateTask(BannerAd owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}
	
	public final void run() {
		while (owner.autoRotate) {
			// current is set before the message goes out so BannerHandler reads the new index; the
			// first message is sent before any sleep.
			owner.current = owner.tick % owner.items.size();
			handler.sendEmptyMessage(100);
			
			try {
				Thread.sleep(4500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			owner.tick++;
		}
	}
}
