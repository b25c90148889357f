/*
 * Drives the app's broadcast hooks: car mode switching auto ("apkey") on and off, boot starting
 * BootService and what that service restores, and BluetoothService keeping "blue_key". All state
 * is in the "key" preferences file, which Robolectric resets between tests, so each test first
 * writes the values it needs.
 */
package hk.evdetor.d17gs5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HooksTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("key", 0);

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// sendBroadcast only queues delivery, and idling the main looper runs the receivers before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void carModeTurnsAutoOnAndBackOffOnlyWhenItWasOff() {
		// Car mode acts only with this option on, as the next test shows.
		prefs.edit().putBoolean("carDockKey", true).commit();

		broadcast(new Intent("android.app.action.ENTER_CAR_MODE"));
		// With "apkey" unset, entering car mode stores 1 and starts AutoWidgetService, and leaving
		// stores 0.
		assertEquals(1, prefs.getInt("apkey", -1));
		assertEquals(AutoWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		broadcast(new Intent("android.app.action.EXIT_CAR_MODE"));
		assertEquals(0, prefs.getInt("apkey", -1));

		// Here auto is on before car mode, so leaving car mode must keep it on. The hook undoes
		// only a change it made itself.
		prefs.edit().putInt("apkey", 1).commit();
		broadcast(new Intent("android.app.action.ENTER_CAR_MODE"));
		broadcast(new Intent("android.app.action.EXIT_CAR_MODE"));
		assertEquals(1, prefs.getInt("apkey", -1));
	}

	@Test
	public void carModeDoesNothingWithoutItsOption() {
		broadcast(new Intent("android.app.action.ENTER_CAR_MODE"));
		// contains rather than getInt shows the key was never written.
		assertFalse(prefs.contains("apkey"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void bootStartsBootServiceWhichRestoresTheNotificationAndBluetooth() {
		// Auto on, status bar option on, mode 1 (always), so the notification should show with no
		// call.
		prefs.edit().putInt("apkey", 1).putInt("statusBar", 1).putInt("notification_pref", 1).commit();

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(BootService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The receiver only starts the service, so the test builds and runs BootService itself to
		// see what it does.
		Robolectric.buildService(BootService.class).create().startCommand(0, 1);

		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
		// "ischeckboxchecked" was never written, yet BluetoothService starts, so an absent flag
		// counts as on. Storing false below stops that start.
		assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		prefs.edit().putBoolean("ischeckboxchecked", false).commit();
		Robolectric.buildService(BootService.class).create().startCommand(0, 1);
		assertNull(shadowOf(app).getNextStartedService());
	}

	void bluetooth(int profile, String action, int state) {
		// The receiver reads the adapter's state for each profile rather than the intent extra, so
		// the shadow state is set before the broadcast.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(profile, state);
		broadcast(new Intent(action).putExtra(BluetoothProfile.EXTRA_STATE, state));
	}

	@Test
	public void blueKeyStaysTrueWhileEitherBluetoothProfileIsConnected() {
		// Creating the service registers its receiver; without this step the broadcasts would
		// reach nothing.
		Robolectric.buildService(BluetoothService.class).create().startCommand(0, 1);

		bluetooth(BluetoothProfile.HEADSET, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_CONNECTED);
		assertTrue(prefs.getBoolean("blue_key", false));
		// The headset stays connected while A2DP connects and drops, so the key stays true. It
		// turns false only when both are down.
		bluetooth(BluetoothProfile.A2DP, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_CONNECTED);
		bluetooth(BluetoothProfile.A2DP, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_DISCONNECTED);
		assertTrue(prefs.getBoolean("blue_key", false));
		bluetooth(BluetoothProfile.HEADSET, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_DISCONNECTED);
		assertFalse(prefs.getBoolean("blue_key", true));
	}
}
