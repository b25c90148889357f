package hk.evdetor.d17gs5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * When the car dock setting is on, turns "apkey" on entering car mode and back off on leaving. On
 * leaving it only undoes a switch-on it made itself.
 */
public class CarDockReceiver extends BroadcastReceiver {

	private static String ENTER_CAR_MODE = "android.app.action.ENTER_CAR_MODE";
	private static String EXIT_CAR_MODE = "android.app.action.EXIT_CAR_MODE";

	Context c;

	String CAR_DOCK_ACTIVE_KEY = "carDockKey";
	String AUTO_WAS_ON = "carDock_wasOn";

	int _isAutoActive = 0;
	boolean _isCarDockSettingActive = false;
	boolean _autoWasOn = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		c = context;

		// Needs c, which is assigned just above.
		LoadPreferences();

		if (_isCarDockSettingActive) {

			// MODE IN----------------------------------------------------------------------------------------------

			if (action.equals(ENTER_CAR_MODE)) { // Entering Car Mode

				if (_isAutoActive == 1) { // if auto volume already active

					// Records that auto was already on, so leaving car mode will leave it on.
					Util.SavePreference(context, AUTO_WAS_ON, true);

				} else {

					Util.SavePreference(context, AUTO_WAS_ON, false);

					// only act if car dock setting is enabled
					if (_isCarDockSettingActive) {

						// switch on Auto Volume
						Util.SavePreference(context, "apkey", 1);
						// The service redraws AutoWidget from the value just saved and refreshes
						// notifications.
						Intent i = new Intent(context, AutoWidgetService.class);
						context.startService(i);

					}

				}

			} // MODE OUT ---------------------------------------------------------------------------------------------
			else if (action.equals(EXIT_CAR_MODE)) { // Leaving Car mode----------------------------------

				if (_isCarDockSettingActive) { // only act if car dock setting is enabled

					// _autoWasOn is what the last ENTER_CAR_MODE saved. If nothing was saved it
					// defaults to false, and auto is switched off.
					if (_autoWasOn) { // if auto was on when it entered car mode

						// leave Auto Volume on

					} else { // auto was off when it entered car mode

						// switch off Auto Volume
						Util.SavePreference(context, "apkey", 0);
						Intent i = new Intent(context, AutoWidgetService.class);
						context.startService(i);

					}

				}

			}

		}

	}

	public void LoadPreferences() {

		SharedPreferences sp = c.getSharedPreferences("key", Context.MODE_PRIVATE);

		_isAutoActive = sp.getInt("apkey", 0);
		_isCarDockSettingActive = sp.getBoolean(CAR_DOCK_ACTIVE_KEY, false);
		_autoWasOn = sp.getBoolean(AUTO_WAS_ON, false);

	}

}
