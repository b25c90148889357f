/*
 * Handles taps on the shortcut notification's buttons: each tap starts this service with an
 * integer "id" extra that picks one int under the "key" preferences to flip between 0 and 1.
 * LoadPreferences must run first, because each case picks the new value from the field it fills.
 * After any positive id, the notification is rebuilt and a widget refresh broadcast is sent. The
 * service then stops itself whatever the id.
 */
package hk.evdetor.d17gs5.statusbar.notifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import hk.evdetor.d17gs5.R;
import hk.evdetor.d17gs5.Util;

public class NotificationShortcutService extends Service {
	int _buttonStateSpeakerphone = 0;
	int _buttonStateAuto = 0;
	int _buttonStatePositional1 = 0;
	int _buttonStatePositional2 = 0;
	int _buttonStateProx = 0;
	
	@Override
    public IBinder onBind(Intent intent) {
            return null;
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing bundle or a missing "id" leaves id at 0, which skips everything below except
		// stopping.
		Bundle extras = intent.getExtras();
		LoadPreferences();
		int id = 0;
		if (extras != null) {
			id = extras.getInt("id");
		}

		if (id > 0) {
			Util.log("id: " + id);
			switch (id) {
			case 2:
				// A stored 0 becomes 1 and any other value becomes 0, so a stored 2 also turns the
				// toggle off.
				if (_buttonStateSpeakerphone == 0) {
					Util.SavePreference(getApplicationContext(), "master", 1);
				} else {
					Util.SavePreference(getApplicationContext(), "master", 0);
				}
				break;
			case 3:
				if (_buttonStateAuto == 0) {
					Util.SavePreference(getApplicationContext(), "apkey", 1);
				} else {
					Util.SavePreference(getApplicationContext(), "apkey", 0);
				}
				break;
			case 4:
				SharedPreferences sp1 = getSharedPreferences("key", Context.MODE_PRIVATE);
				float x1 = sp1.getFloat("floatX", 0.0f);
				float y1 = sp1.getFloat("flaotY", 0.0f);
				float z1 = sp1.getFloat("floatZ", 0.0f);
				// An unset coordinate reads as the 0.0 default. If any of the three is 0.0, a
				// toast is shown, hzkey keeps its value, and the notification is still rebuilt
				// below.
				if (x1 == 0.0f || y1 == 0.0f || z1 == 0.0f) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_no_position_set), Toast.LENGTH_SHORT).show();
					break;
				}
				if (_buttonStatePositional1 == 0) {
					Util.SavePreference(getApplicationContext(), "hzkey", 1);
				} else {
					Util.SavePreference(getApplicationContext(), "hzkey", 0);
				}
				break;
			case 5:
				SharedPreferences sp2 = getSharedPreferences("key", Context.MODE_PRIVATE);
				float x2 = sp2.getFloat("floatJ", 0.0f);
				float y2 = sp2.getFloat("flaotK", 0.0f);
				float z2 = sp2.getFloat("floatL", 0.0f);
				if (x2 == 0.0f || y2 == 0.0f || z2 == 0.0f) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_no_position_set), Toast.LENGTH_SHORT).show();
					break;
				}
				if (_buttonStatePositional2 == 0) {
					Util.SavePreference(getApplicationContext(), "pokey", 1);
				} else {
					Util.SavePreference(getApplicationContext(), "pokey", 0);
				}
				break;
			case 6:
				if (_buttonStateProx == 0) {
					Util.SavePreference(getApplicationContext(), "prox", 1);
				} else {
					Util.SavePreference(getApplicationContext(), "prox", 0);
				}
				break;
			default:
				break;
			}
			
			// The constructor rereads the preferences and shows or hides the notification, so the
			// icons reflect the value just saved. Ids of 7 and above reach only this refresh.
			new NotificationShortcuts(getApplicationContext());

			
			Intent widgetIntent = new Intent();
			widgetIntent.setAction("cn.sqj7vx.unrxo.WIDGET_REFRESH");
			sendBroadcast(widgetIntent);			
		}
		
		// With START_NOT_STICKY plus stopSelf, each tap is a one-shot start that the system does
		// not restart.
		stopSelf();
		return Service.START_NOT_STICKY;
	}
	
	public void LoadPreferences() {
		SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);
		_buttonStateSpeakerphone = sp.getInt("master", 0);
		_buttonStateAuto = sp.getInt("apkey", 0);
		_buttonStatePositional1 = sp.getInt("hzkey", 0);
		_buttonStatePositional2 = sp.getInt("pokey", 0);
		_buttonStateProx = sp.getInt("prox", 0);
	}
}
