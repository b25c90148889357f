/*
 * Background loop that advances a FloatingBannerAd every 5 seconds while its autoRotate flag is
 * set, posting message 100 to the Handler so the view update runs on the handler's thread.
 */
package quaveLin.promo;

import android.os.Handler;

final class AutoSlideRunnable implements Runnable
{

	final FloatingBannerAd banner;
	final Handler handler;

	AutoSlideRunnable(FloatingBannerAd banner, Handler handler)
	{
		this.banner = banner;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		while (banner.autoRotate)
		{
			// The modulo keeps current inside the list, e.g. tick 7 with 3 items gives 2; the list
			// must be non-empty.
			banner.current = banner.tick % banner.items.size();
			handler.sendEmptyMessage(100);
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			banner.tick++;
		}
	}
}
