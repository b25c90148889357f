/*
 * Tests SpeakerphoneService and the parts around it against Robolectric's audio, telephony and
 * sensor shadows. Phone-state broadcasts start the service when a call goes off hook and stop it
 * on idle. Auto mode turns the speaker on unless a wired or Bluetooth headset pauses it. A volume
 * thread raises the call volume while the speaker is on and restores it afterwards. Recorded
 * positions and the proximity sensor switch the speaker, and KillScreen shows its opacity and
 * closes on "KillScreenBroadcast".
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
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SpeakerphoneServiceTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("key", 0);
	AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

	@Before
	public void idle() {
		// isActive is static and outlives a test, so it is cleared first and every test starts
		// from an idle service.
		SpeakerphoneService.isActive = false;
	}

	ServiceController<SpeakerphoneService> start() {
		ServiceController<SpeakerphoneService> service = Robolectric.buildService(SpeakerphoneService.class);
		// create then startCommand runs the same lifecycle as a real start. The controller is
		// returned so a test can destroy the service.
		service.create().startCommand(0, 1);
		return service;
	}

	@Test
	public void callOffHookStartsTheServiceAndIdleStopsIt() {
		prefs.edit().putInt("apkey", 1).putInt("statusBar", 1).putInt("notification_pref", 2).commit();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The broadcast is sent twice on purpose; the single stop checked later shows a repeated
		// broadcast adds no second listener.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// Setting the shadow's call state calls the registered listener at once.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(SpeakerphoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// With mode 2, the notification appears only once the call is off hook.
		assertNotNull(shadowOf(notifications).getNotification(1));

		while (shadowOf(app).getNextStoppedService() != null);
		// The loop above drains earlier stops, so the next stop can only come from going idle.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(SpeakerphoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull("one listener for both broadcasts", shadowOf(app).getNextStoppedService());
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void autoTurnsTheSpeakerOnUnlessAHeadsetPausesIt() {
		prefs.edit().putInt("apkey", 1).commit();
		// With a wired headset and "cbAuto_blue" absent, auto stays paused. Storing 0 under that
		// key makes it turn the speaker on anyway.
		audio.setWiredHeadsetOn(true);
		start();
		assertFalse(audio.isSpeakerphoneOn());

		prefs.edit().putInt("cbAuto_blue", 0).commit();
		start();
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void bluetoothAudioPausesAuto() {
		// A true "blue_key", the value BluetoothService keeps, also keeps the speaker off.
		prefs.edit().putInt("apkey", 1).putBoolean("blue_key", true).commit();
		start();
		assertFalse(audio.isSpeakerphoneOn());
	}

	/**
	 * The volume thread runs off the test thread, so this polls up to 50 times at 100 ms (about
	 * five seconds), then asserts once more so a timeout fails.
	 */
	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void volumeThreadSetsTheSpeakerVolumeAndPutsTheCallVolumeBack() throws Exception {
		// Master on with "spkey" 6. The awaited call volume is 5, so a stored 6 gives volume 5.
		prefs.edit().putInt("master", 1).putInt("spkey", 6).commit();
		// 2 is the call volume that must come back once the speaker is off.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
		ServiceController<SpeakerphoneService> service = start();

		audio.setSpeakerphoneOn(true);
		await(() -> audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == 5);
		audio.setSpeakerphoneOn(false);
		await(() -> audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == 2);

		audio.setSpeakerphoneOn(true);
		await(() -> audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == 5);
		// Destroying the service with the speaker on restores 2 at once and broadcasts
		// KillScreenBroadcast.
		service.destroy();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "KillScreenBroadcast".equals(i.getAction())));
	}

	@Test
	public void advancedServiceSetsTheSpeakerVolumeAndPutsTheCallVolumeBack() throws Exception {
		prefs.edit().putInt("master", 1).putInt("spkey", 6).commit();
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
		// The advanced service is held to the same contract: 5 with the speaker on, 2 after.
		ServiceController<SpeakerphoneAdvancedService> service = Robolectric.buildService(SpeakerphoneAdvancedService.class);
		service.create().startCommand(0, 1);

		audio.setSpeakerphoneOn(true);
		await(() -> audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == 5);
		audio.setSpeakerphoneOn(false);
		await(() -> audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == 2);
		service.destroy();
	}

	void tilt(Sensor sensor, float... values) {
		// Sends the values straight to every registered listener.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(1).build());
	}

	@Test
	public void recordedPositionsTurnTheSpeakerOnWithinTwoAndOffOnLeaving() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Position mode on, position 1 at (1, 2, 9) and position 2 at (9, 0.5, 1). cbPos1 1 turns
		// the speaker off on leaving position 1; cbPos2 is absent.
		prefs.edit().putInt("hzkey", 1).putInt("pokey", 1).putInt("cbPos1", 1)
				.putFloat("floatX", 1).putFloat("flaotY", 2).putFloat("floatZ", 9)
				.putFloat("floatJ", 9).putFloat("flaotK", 0.5f).putFloat("floatL", 1).commit();
		start();

		// The X gap is exactly 2, which counts as outside. At (2.9, 0.1, 10.9) every gap is 1.9,
		// which is inside, so the speaker comes on.
		tilt(accelerometer, 3f, 2f, 9f);
		assertFalse(audio.isSpeakerphoneOn());
		tilt(accelerometer, 2.9f, 0.1f, 10.9f);
		assertTrue(audio.isSpeakerphoneOn());
		// turned off by hand in the position: it stays off there and comes on again on the next entry
		audio.setSpeakerphoneOn(false);
		// Still inside position 1 after turning the speaker off by hand, so it stays off.
		tilt(accelerometer, 1f, 2f, 9f);
		assertFalse(audio.isSpeakerphoneOn());
		// A Z gap of 3 leaves the position, and coming back counts as a new entry.
		tilt(accelerometer, 1f, 2f, 6f);
		tilt(accelerometer, 1f, 2f, 9f);
		assertTrue(audio.isSpeakerphoneOn());
		tilt(accelerometer, 1f, 2f, 6f);
		// Leaving position 1 turns the speaker off because cbPos1 is 1.
		assertFalse(audio.isSpeakerphoneOn());

		// position 2 has no auto-off: the speaker stays on after leaving it
		tilt(accelerometer, 9f, 0.5f, 1f);
		assertTrue(audio.isSpeakerphoneOn());
		tilt(accelerometer, 0f, 0f, 0f);
		// (0, 0, 0) is far from both positions, yet the speaker stays on after position 2.
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void proximityDrivesTheSpeakerAndTheKillScreen() {
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// Range 5: reading 0 counts as near and reading 5 as far.
		shadowOf(proximity).setMaximumRange(5);
		shadowOf(sensors).addSensor(proximity);
		prefs.edit().putInt("prox", 1).commit();
		start();

		tilt(proximity, 0f);
		assertFalse(audio.isSpeakerphoneOn());
		// Near turns the speaker off and starts KillScreen. Far turns it back on and broadcasts to
		// close the kill screen.
		assertEquals(KillScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		tilt(proximity, 5f);
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "KillScreenBroadcast".equals(i.getAction())));
	}

	@Test
	public void killScreenShowsItsOpacityAndCloses() {
		// nothing saved: the settings screen's default, 175
		KillScreen stopped = Robolectric.buildActivity(KillScreen.class).setup().get();
		// Without "killScreenColor", the background uses alpha 175, and the stop button finishes
		// the screen.
		assertEquals(Color.argb(175, 0, 0, 0), ((ColorDrawable) stopped.findViewById(R.id.parent_layout).getBackground()).getColor());
		stopped.findViewById(R.id.btn_stop).performClick();
		assertTrue(stopped.isFinishing());

		prefs.edit().putInt("killScreenColor", 100).commit();
		KillScreen screen = Robolectric.buildActivity(KillScreen.class).setup().get();
		assertEquals(Color.argb(100, 0, 0, 0), ((ColorDrawable) screen.findViewById(R.id.parent_layout).getBackground()).getColor());

		// The kill screen finishes when this broadcast arrives, and idling the looper delivers it.
		app.sendBroadcast(new Intent("KillScreenBroadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
