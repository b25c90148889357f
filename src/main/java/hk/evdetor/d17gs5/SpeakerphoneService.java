/*
 * Android service that switches the phone's speakerphone on or off from settings stored in the
 * "key" shared preferences. onStartCommand calls initializeComponents, which loads those settings
 * and can turn the speaker on at once. It also starts a polling thread that manages call volume,
 * and registers accelerometer and proximity listeners whose callbacks run on sensorThread.
 * onSensorChanged compares readings against stored positions or the proximity range and flips the
 * speaker. onDestroy unregisters the listeners, stops the thread and puts back the call volume
 * captured before the speaker was used.
 */
package hk.evdetor.d17gs5;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.List;

/**
 * main service
 */

public class SpeakerphoneService extends Service implements SensorEventListener {

	AudioManager audioManager;
	Intent killIntent;
	/**
	 * Set by the polling thread once it sees the speaker on; onDestroy restores currentVolume only
	 * when this is true.
	 */
	boolean wasSpeakerUsed = false;
	/**
	 * Voice-call volume wanted while the speaker is on; the polling thread overwrites it when the
	 * volume is changed by hand during speaker use.
	 */
	int desiredSpeakerphoneVolume;
	/**
	 * Passed as the flags argument of every setStreamVolume call made by the polling thread.
	 */
	int showVolumeChangesFLAG;
	/**
	 * Voice-call volume to return to when the speaker goes off; captured at start and tracked by
	 * the polling thread while the speaker is off.
	 */
	int currentVolume;

	SensorManager sensorManager = null;
	/**
	 * The polling loop keeps running only while it is the thread stored here, so clearing the
	 * field ends it.
	 */
	private volatile Thread thread;
	// Sensor events are handled here, so the proximity delay never holds up the main thread.
	final HandlerThread sensorThread = new HandlerThread("SpeakerphoneSensors");

	/**
	 * The button and checkbox states below use 1 for enabled; buttonStateAuto is also set to 3 by
	 * the polling thread after speaker use.
	 */
	int buttonStateSpeakerphone;
	int buttonStateAuto;
	int buttonStatePosition1;
	int buttonStatePosition2;
	int buttonStateProx;
	int cbAuto_bluetooth;
	int cbPos1_bluetooth;
	int cbPos2_bluetooth;
	int cbProx_bluetooth;
	boolean bluetooth_state;

	Sensor proxSensor;
	/**
	 * Replaced by the proximity sensor's maximum range on registration; a reading equal to it
	 * counts as far.
	 */
	float proxFar = 1;
	float proxNear = 0;
	/**
	 * Preference key for the seconds to wait before a far proximity reading turns the speaker on.
	 */
	static final String DELAY = "changeDelay";
	int _delay = 0;

	float position1X;
	float position1Y;
	float position1Z;
	float position2X;
	float position2Y;
	float position2Z;

	int cbPosition1;
	int cbPosition2;
	/**
	 * Latches that stop a position from switching the speaker on again on every event while it is
	 * still held.
	 */
	boolean trigger1 = false;
	boolean trigger2 = false;

	SharedPreferences sp;
	static boolean isActive = false;

	/**
	 * Preference key whose stored boolean isBluetoothAudioDeviceConnected returns; it is read only
	 * in LoadPreferences.
	 */
	final String BLUE_KEY = "blue_key";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		killIntent = new Intent(getApplicationContext(), KillScreen.class);
		killIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


		initializeComponents();


		// The system does not recreate the service after killing it, so settings are only applied
		// on an explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		//do-nothing

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		//main part
		synchronized (sensorThread) {

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Position 1 is skipped entirely while a headset is detected and its headset
				// checkbox is on.
				if (!isHeadsetOn(2)) { //position1

					// trigger1 keeps position 1 latched until the auto-off below clears it, or until
					// the position is left with the speaker already off.
					if (buttonStatePosition1 == 1 && !trigger1
							&& testPreSetPosition(1, event.values[0],
							event.values[1], event.values[2])) {
						audioManager.setSpeakerphoneOn(true);
						trigger1 = true;
					}

					// cbPosition1 enables turning the speaker back off when the phone leaves
					// position 1.
					if (cbPosition1 == 1 && buttonStatePosition1 == 1
							&& trigger1) {
						if (testNOTPreSetPosition(1, event.values[0],
								event.values[1], event.values[2])) {
							audioManager.setSpeakerphoneOn(false);
							trigger1 = false;

						} else if (!audioManager.isSpeakerphoneOn() && !testPreSetPosition(1,
								event.values[0], event.values[1], event.values[2])) {
							// switched off elsewhere: leaving the position lets it fire again
							trigger1 = false;
						}

					}

				}


				if (!isHeadsetOn(3)) { //position2

					if (buttonStatePosition2 == 1 && !trigger2
							&& testPreSetPosition(2, event.values[0],
							event.values[1], event.values[2])) {
						audioManager.setSpeakerphoneOn(true);
						trigger2 = true;
					}

					if (cbPosition2 == 1 && buttonStatePosition2 == 1
							&& trigger2) {
						if (testNOTPreSetPosition(2, event.values[0],
								event.values[1], event.values[2])) {
							audioManager.setSpeakerphoneOn(false);
							trigger2 = false;
						} else if (!audioManager.isSpeakerphoneOn() && !testPreSetPosition(2,
								event.values[0], event.values[1], event.values[2])) {
							trigger2 = false;
						}

					}

				}
			}
			// Proximity mode turns the speaker on when far and off when near, also driving the
			// kill screen.
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

				if (!isHeadsetOn(4)) {

					// Exact equality with the maximum range means far; any other value, including
					// a nearer partial reading, takes the else branch.
					if (event.values[0] == proxFar) {
						// The sleep runs on sensorThread inside the lock, so later sensor events
						// wait behind it; for example _delay 2 holds them for 2000 ms.
						try { // optional delay before switching the speaker on
							if (_delay > 0)
								Thread.sleep(_delay * 1000);
						} catch (InterruptedException e) {
							Util.log("thread error: " + e);
						}
						audioManager.setSpeakerphoneOn(true);
						if (_killScreenActive) {
							// Sent so the kill screen can react to the phone moving away.
							Intent i = new Intent("KillScreenBroadcast");
							sendBroadcast(i);
						}

					} else {

						audioManager.setSpeakerphoneOn(false);
						if (_killScreenActive) {
							// Started from a service, so killIntent carries
							// FLAG_ACTIVITY_NEW_TASK.
							startActivity(killIntent);
						}
					}
				}
			}

		}

	}

	// Determine whether a headset is connected
	// param: position = 1 for Auto, 2 for Position1, 3 for Position2, 4 for Proximity
	private boolean isHeadsetOn(int position) {

		// Returns true only when the given mode's headset checkbox is 1 and wired, A2DP, SCO or
		// stored Bluetooth audio is active; any other position value returns false.
		boolean controlFLAG = false;
		switch (position) {
			case 1:
				if (cbAuto_bluetooth == 1) {
					if (audioManager.isBluetoothA2dpOn()
							|| audioManager.isBluetoothScoOn()
							|| audioManager.isWiredHeadsetOn()
							|| isBluetoothAudioDeviceConnected()) {

						controlFLAG = true; //means pause
					}
				}
				break;
			case 2:
				if (cbPos1_bluetooth == 1) {
					if (audioManager.isBluetoothA2dpOn()
							|| audioManager.isBluetoothScoOn()
							|| audioManager.isWiredHeadsetOn()
							|| isBluetoothAudioDeviceConnected()) {

						controlFLAG = true; //means pause
					}
				}
				break;
			case 3:
				if (cbPos2_bluetooth == 1) {
					if (audioManager.isBluetoothA2dpOn()
							|| audioManager.isBluetoothScoOn()
							|| audioManager.isWiredHeadsetOn()
							|| isBluetoothAudioDeviceConnected()) {

						controlFLAG = true; //means pause
					}
				}
				break;
			case 4:
				if (cbProx_bluetooth == 1) {
					if (audioManager.isBluetoothA2dpOn()
							|| audioManager.isBluetoothScoOn()
							|| audioManager.isWiredHeadsetOn()
							|| isBluetoothAudioDeviceConnected()) {

						controlFLAG = true; //means pause
					}
				}
				break;
		}

		return controlFLAG;

	}

	//bluetooth audio connected?
	private boolean isBluetoothAudioDeviceConnected(){
		// Reflects only the stored preference, not a live query of Bluetooth.
		boolean controlFLAG = false;

		if(bluetooth_state){
			controlFLAG = true;
		}

		return controlFLAG;
	}

	// true if the reading lies within 2 units of the stored position on every axis
	private boolean testPreSetPosition(int position, float x, float y, float z) {
		// True only while the speaker is off and every axis is strictly within 2 of the stored
		// value; with stored x 9.8, a reading of 11.7 matches but 7.8 does not.
		boolean testFLAG = false;
		if (!audioManager.isSpeakerphoneOn()) {
			if (position == 1) {
				if (x < position1X + 2 && x > position1X - 2
						&& y < position1Y + 2 && y > position1Y - 2
						&& z < position1Z + 2 && z > position1Z - 2) {
					testFLAG = true;
				}
			} else if (position == 2) {
				if (x < position2X + 2 && x > position2X - 2
						&& y < position2Y + 2 && y > position2Y - 2
						&& z < position2Z + 2 && z > position2Z - 2) {
					testFLAG = true;
				}
			}
		}
		return testFLAG;
	}

	// true if the reading has left the stored position on any axis
	private boolean testNOTPreSetPosition(int position, float x, float y,
										  float z) {
		// True only while the speaker is on and at least one axis is 2 or more from the stored
		// value; with stored y 0, a reading of -2.0 counts as having left.
		boolean testFLAG = false;
		if (audioManager.isSpeakerphoneOn()) {
			if (position == 1) {
				if (x < position1X + 2 && x > position1X - 2
						&& y < position1Y + 2 && y > position1Y - 2
						&& z < position1Z + 2 && z > position1Z - 2) {

				} else {
					testFLAG = true;
				}
			} else if (position == 2) {
				if (x < position2X + 2 && x > position2X - 2
						&& y < position2Y + 2 && y > position2Y - 2
						&& z < position2Z + 2 && z > position2Z - 2) {

				} else {
					testFLAG = true;
				}
			}
		}

		return testFLAG;
	}

	/**
	 * Must run after sp is assigned.
	 */
	public void LoadPreferences() {

		desiredSpeakerphoneVolume = sp.getInt("spkey", 3);
		// The stored value is reduced by one before use; the default 3 gives volume index 2.
		desiredSpeakerphoneVolume -= 1;

		showVolumeChangesFLAG = sp.getInt("flags", 1);

		buttonStateSpeakerphone = sp.getInt("master", 0);
		buttonStateAuto = sp.getInt("apkey", 0);
		buttonStatePosition1 = sp.getInt("hzkey", 0);
		buttonStatePosition2 = sp.getInt("pokey", 0);
		buttonStateProx = sp.getInt("prox", 0);
		cbPosition1 = sp.getInt("cbPos1", 0);
		cbPosition2 = sp.getInt("cbPos2", 0);

		// The headset checkboxes default to 1, so each mode pauses while a headset is connected
		// unless turned off.
		cbAuto_bluetooth = sp.getInt("cbAuto_blue",1);
		cbPos1_bluetooth = sp.getInt("cbPos1_blue",1);
		cbPos2_bluetooth = sp.getInt("cbPos2_blue",1);
		cbProx_bluetooth = sp.getInt("cbProx_blue",1);

		bluetooth_state = sp.getBoolean(BLUE_KEY,false);

		_killScreenActive = sp.getBoolean(KILL_SCREEN_ACTIVE, true);

		_delay = sp.getInt(DELAY, 0);


	}

	//speaker thread*******************************
	private Runnable speakerThread = new Runnable() {
		public void run() {

			boolean spVolumeChanged = false, SPWasUsed = false;

			// stopThread clears thread and then interrupts; the interrupted sleep is caught, and
			// this check then ends the loop.
			while (Thread.currentThread() == thread) {

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (audioManager.isSpeakerphoneOn()) {

					// check once for setting up speakerphone volume
					if (desiredSpeakerphoneVolume != audioManager
							.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
							&& !spVolumeChanged) {
						audioManager.setStreamVolume(
								AudioManager.STREAM_VOICE_CALL,
								desiredSpeakerphoneVolume,
								showVolumeChangesFLAG);
						spVolumeChanged = true;
					}
					// detect manual changes and adopt it as new desired volume
					// for speakerphone
					try {
						// The short wait lets a volume change settle before the read-back, which
						// adopts any different value as the new desired volume.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (desiredSpeakerphoneVolume != audioManager
							.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) {
						desiredSpeakerphoneVolume = audioManager
								.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
						spVolumeChanged = true;
					}

					wasSpeakerUsed = true;
					SPWasUsed = true;
					// Once the speaker has been used, Auto no longer equals 1, so the restore and
					// tracking checks below stop being skipped.
					buttonStateAuto = 3;

				} else {

					if (SPWasUsed) { // exit from speakerphone

						// On leaving speaker use, the stored call volume is put back unless Auto
						// still equals 1.
						if (currentVolume != audioManager
								.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) {
							if (buttonStateAuto != 1) {
								audioManager.setStreamVolume(
										AudioManager.STREAM_VOICE_CALL,
										currentVolume, showVolumeChangesFLAG);
							}
						}
						spVolumeChanged = false;
						SPWasUsed = false;
					}

					// While the speaker stays off, a hand-set volume becomes the new restore
					// value.
					if (currentVolume != audioManager
							.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
							&& buttonStateAuto != 1 && !SPWasUsed) {
						currentVolume = audioManager
								.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
					}
				}

			}
		}
	};
	//*********************************************

	//on/off for killScreen
	boolean _killScreenActive = true;
	String KILL_SCREEN_ACTIVE = "killScreenActive";

	// start the thread service
	public synchronized void startThread() {
		// Synchronized together with stopThread, so at most one polling thread is created at a
		// time.
		if (thread == null) {
			thread = new Thread(speakerThread);
			thread.start();
		}
	}

	//stop it
	public synchronized void stopThread() {
		if (thread != null) {
			Thread trd = thread;
			// The field is cleared before the interrupt so the loop's identity check fails as soon
			// as it wakes.
			thread = null;
			trd.interrupt();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// The catch covers a sensorManager that is still null when initializeComponents never
			// ran.
			sensorManager.unregisterListener(this);
		} catch (Exception e) {
			// TODO NOTIFY IN LOG
		}
		// Lets already-due sensor messages finish before the looper stops.
		sensorThread.quitSafely();

		//check for thread
		try {
			stopThread();
		} catch (Exception e) {
			// TODO NOTIFY IN LOG
		}

		//check for speaker
		if (wasSpeakerUsed) {
			// switch back to the original call volume
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					currentVolume, 0);
			wasSpeakerUsed = false;
		}
		// notify the receiver
		Intent i = new Intent("KillScreenBroadcast");
		sendBroadcast(i);

		stopSelf();

	}

	private void initializeComponents() {

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		sp = this.getSharedPreferences("key", Context.MODE_PRIVATE);
		// Captured before any speaker change, so it is the volume restored later.
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
		// A second start on the same instance would otherwise call start() again, which throws
		// IllegalThreadStateException.
		if (!sensorThread.isAlive()) {
			sensorThread.start();
		}
		// Passing this handler to registerListener makes sensor callbacks arrive on sensorThread.
		Handler sensorHandler = new Handler(sensorThread.getLooper());

		LoadPreferences();

		// SPEAKERPHONE
		if (this.buttonStateSpeakerphone == 1) {
			this.startThread();
		}

		// AUTO ON
		if (buttonStateAuto == 1 && !isHeadsetOn(1)) {
			audioManager.setSpeakerphoneOn(true);
		}

		// Stored positions are read only when at least one position mode is enabled, using the
		// preference keys as they stand.
		if (this.buttonStatePosition1 == 1 || this.buttonStatePosition2 == 1) {
			position1X = sp.getFloat("floatX", 0);
			position1Y = sp.getFloat("flaotY", 0);
			position1Z = sp.getFloat("floatZ", 0);
			position2X = sp.getFloat("floatJ", 0);
			position2Y = sp.getFloat("flaotK", 0);
			position2Z = sp.getFloat("floatL", 0);

			// Scanning the sensor list means registration happens only when the device reports an
			// accelerometer.
			for (Sensor sensor : list) {
				if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					sensorManager.registerListener(
							this,
							sensorManager
									.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_UI, sensorHandler);
				}
			}
		}
		if (this.buttonStateProx == 1) {
			for (Sensor sensor : list) {
				if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
					proxSensor = sensorManager
							.getDefaultSensor(Sensor.TYPE_PROXIMITY);
					// proxSensor is only used here, to take the far value from the sensor's
					// maximum range.
					proxFar = proxSensor.getMaximumRange();
					sensorManager.registerListener(this, sensorManager
							.getDefaultSensor(Sensor.TYPE_PROXIMITY),
							SensorManager.SENSOR_DELAY_UI, sensorHandler);
				}
			}
		}

	}

}
