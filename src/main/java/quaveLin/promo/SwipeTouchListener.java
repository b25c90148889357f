/*
 * Turns a horizontal swipe on the dialog's image into a page change: down and move events record
 * the start and latest points in PromoDialog, and the up event compares them.
 */
package quaveLin.promo;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener
{

	final PromoDialog owner;

	SwipeTouchListener(PromoDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			owner.startX = event.getX();
			owner.startY = event.getY();
			// falls through so the touch-down point is also the latest point
		case MotionEvent.ACTION_MOVE:
			owner.lastX = event.getX();
			owner.lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A rightward drag with under 150 px vertical drift shows the previous image and a
			// leftward one the next, e.g. start (100,200) and end (40,260) give dx -60 and dy 60,
			// so it goes forward; a tap with no movement has dx 0 and changes nothing.
			if (owner.lastX - owner.startX > 0.0F && Math.abs(owner.lastY - owner.startY) < 150.0F)
				owner.showImage(PromoDialog.DIRECTION_BACK);
			else if (owner.lastX - owner.startX < 0.0F && Math.abs(owner.lastY - owner.startY) < 150.0F)
				owner.showImage(PromoDialog.DIRECTION_FORWARD);
		}
		// Returning true consumes every event, which keeps move and up events coming after the
		// down.
		return true;
	}
}
