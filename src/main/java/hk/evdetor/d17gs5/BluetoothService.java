package hk.evdetor.d17gs5;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps "blue_key" true while a Bluetooth headset or A2DP device is connected, for
 * SpeakerphoneService to read as bluetooth_state.
 */
public class BluetoothService extends Service {

	static final String BLUE_KEY = "blue_key";

	private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The headset and A2DP share the one key: it is true while either of them is connected.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Asking the adapter instead of reading the intent's extra means either broadcast
			// produces the combined state of both profiles.
			Util.SavePreference(context, BLUE_KEY,
					adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
							|| adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		// Registered once per service instance and paired with the unregister in onDestroy.
		registerReceiver(connectionReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the service, it is recreated and onCreate registers the receiver
		// again; the intent is never read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// This service is only started, never bound.
		return null;
	}
}
