/*
 * One-shot service that re-applies the status bar notification from saved settings. It starts
 * BluetoothService when "ischeckboxchecked" is true, which is also the result when that key was
 * never saved, and then stops itself.
 */
package hk.evdetor.d17gs5;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class BootService extends Service {

	static String IS_CHECKBOX_CHECKED_KEY = "ischeckboxchecked";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Notifications notifications = new Notifications(this.getApplicationContext());
		notifications.notificationsONOFF(false);

		SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);
		boolean isCheckboxChecked = sp.getBoolean(IS_CHECKBOX_CHECKED_KEY, true);

		if (isCheckboxChecked) {

			Intent i = new Intent(this.getApplicationContext(), BluetoothService.class);
			startService(i);

		}

		// With START_NOT_STICKY the system won't recreate this service after it is killed.
		stopSelf();

		return Service.START_NOT_STICKY;
	}
}
