package quaveLin.promo;

import android.os.Handler;

/**
 * Background loop that advances the banner's current item every 5 seconds while autoRotate stays
 * true.
 */
final class AutoSlideRunnable implements Runnable
{

	final FloatingBannerAd slider;
	final Handler handler;

	AutoSlideRunnable(FloatingBannerAd slider, Handler handler)
	{
		this.slider = slider;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		while (slider.autoRotate)
		{
			// The modulo wraps the ever-growing tick into the item range: with 3 items, ticks 0..5
			// give items 0,1,2,0,1,2.
			slider.current = (slider.tick % slider.items.size());
			// Message 100 asks the handler's thread to redraw the current item.
			handler.sendEmptyMessage(100);
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			slider.tick = (slider.tick + 1);
		}
	}
}
