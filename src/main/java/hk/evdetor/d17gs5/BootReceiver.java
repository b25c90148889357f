/*
 * Starts BootService when the boot-completed broadcast arrives and ignores any other action that
 * reaches this receiver.
 */
package hk.evdetor.d17gs5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BootService once the phone has booted.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first, so an intent with no action is ignored and nothing is thrown.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, BootService.class));
		}
	}
}
