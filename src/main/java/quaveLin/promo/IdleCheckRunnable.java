/*
 * Watchdog loop that every 20 seconds checks whether the FloatingBannerAd's view is still shown
 * and, if not, clears both running and autoRotate, which also ends AutoSlideRunnable's loop.
 */
package quaveLin.promo;

final class IdleCheckRunnable implements Runnable
{

	final FloatingBannerAd banner;

	IdleCheckRunnable(FloatingBannerAd banner)
	{
		this.banner = banner;
	}

	@Override
	public final void run()
	{
		while (banner.running)
		{
			try
			{
				Thread.sleep(20000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			if (!banner.view.isShown())
			{
				banner.autoRotate = false;
				banner.running = false;
			}
		}
	}
}
