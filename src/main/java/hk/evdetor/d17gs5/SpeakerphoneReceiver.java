/*
 * Starts SpeakerphoneService when a call goes off-hook and stops it when the phone returns to
 * idle, as seen by a call-state listener installed on each received broadcast. The static
 * SpeakerphoneService.isActive flag keeps repeated off-hook reports from starting the service and
 * notifications twice.
 */
package hk.evdetor.d17gs5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class SpeakerphoneReceiver extends BroadcastReceiver 
{	
	/**
	 * Static so the next broadcast can find this listener and unregister it.
	 */
	static PhoneStateListener psl;

	@Override
	public void onReceive(final Context context, Intent intent) 
	{
		final Intent i = new Intent(context, SpeakerphoneService.class);
		final Notifications notif = new Notifications(context);
		TelephonyManager telephone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The last broadcast's listener makes way for this one, so one listener handles each change.
		if (psl != null)
			telephone.listen(psl, PhoneStateListener.LISTEN_NONE);
		psl = new PhoneStateListener()
		{
			@Override
			public void onCallStateChanged(int state, String incomingNumber) 
			{
				switch(state) 
				{
					case TelephonyManager.CALL_STATE_IDLE:
						context.stopService(i);
						SpeakerphoneService.isActive = false;
						notif.turnNotificationsOFFifNeeded();
					    break;
					
					// Ringing is ignored; only off-hook starts the service.
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if(!SpeakerphoneService.isActive)
						{
							SpeakerphoneService.isActive = true;
							notif.notificationsONOFF(true);
							context.startService(i);
							
						}
					    break;
				}
			}
		};
		telephone.listen(psl, PhoneStateListener.LISTEN_CALL_STATE);
	}
}
