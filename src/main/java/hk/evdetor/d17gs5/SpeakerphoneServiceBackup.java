/*
 * Runs as a sticky background service that switches the phone speaker on or off from sensor
 * readings and keeps separate voice-call volumes for speaker and earpiece use. On each start
 * command it reloads settings from shared preferences. Depending on the stored switches, it starts
 * a worker thread that polls speaker state and volume, turns the speaker on at once, and registers
 * for accelerometer and proximity events. Sensor callbacks compare readings with two stored poses
 * or with the proximity range, unless that mode's headset check says to stand aside. The worker
 * and callbacks share the audio manager, the preference values and the restore volume, and
 * onDestroy unregisters, stops the worker and puts the stored volume back.
 */
package hk.evdetor.d17gs5;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class SpeakerphoneServiceBackup extends Service implements
        SensorEventListener {
    static boolean isActive = false;

    final String SPVCKEY = "key";
    final String CBKEY = "flags";
    final String SPKEY = "spkey";
    final String APKEY = "apkey";
    final String HZKEY = "hzkey";
    final String MKEY = "master";
    final String POKEY = "pokey";
    final String PROX = "prox";
    final String AUTOADJUST1 = "auto1";
    final String AUTOADJUST2 = "auto2";

    final String CB_POSITION1 = "cbPos1";
    final String CB_POSITION2 = "cbPos2";
    final String CB_BLUETOOTH_AUTO = "cbAuto_blue";
    final String CB_BLUETOOTH_POS1 = "cbPos1_blue";
    final String CB_BLUETOOTH_POS2 = "cbPos2_blue";
    final String CB_BLUETOOTH_PROX = "cbProx_blue";

    final String FX = "floatX";
    final String FY = "flaotY";
    final String FZ = "floatZ";
    final String FJ = "floatJ";
    final String FK = "flaotK";
    final String FL = "floatL";

    final String BLUE_KEY = "blue_key";

    AudioManager audioManager;
    /**
     * currentVolume is the earpiece voice-call volume to restore after speaker use.
     * desiredSpeakerphoneVolume is applied while the speaker is on, and the worker overwrites it
     * when the user changes volume in speaker mode.
     */
    int currentVolume = 0, desiredSpeakerphoneVolume;
    /**
     * Set by the worker and read in onDestroy and initializeComponents, so the restore volume
     * survives later start commands once the speaker has been on.
     */
    boolean wasSpeakerUsed = false;

    SensorManager sensorManager = null;

    SharedPreferences sp;

    int showVolumeChangesFLAG;

    Sensor proxSensor;
    /**
     * A proximity reading equal to proxFar turns the speaker on, and one equal to proxNear turns
     * it off. proxFar becomes the sensor's maximum range when the proximity listener is
     * registered.
     */
    float proxFar = 1, proxNear = 0;

    /**
     * Mode switches count as on when 1. The worker also sets buttonStateAuto to 3 once the speaker
     * has been used.
     */
    int buttonStateSpeakerphone;
    int buttonStatePosition1;
    int buttonStatePosition2;
    int buttonStateAuto;
    int buttonStateProx;

    /**
     * The cbPosition flags enable turning the speaker back off when the device leaves a pose. The
     * bluetooth flags decide, per mode, whether a headset blocks that mode in isHeadsetOn.
     */
    int cbPosition1;
    int cbPosition2;
    int cbAuto_bluetooth;
    int cbPos1_bluetooth;
    int cbPos2_bluetooth;
    int cbProx_bluetooth;

    boolean bluetooth_state;

    /**
     * True while the speaker is on because pose 1 or pose 2 matched; cleared when that pose is
     * left.
     */
    boolean trigger1 = false;
    boolean trigger2 = false;

    /**
     * Pose vectors in accelerometer units, loaded only when at least one pose mode is on;
     * otherwise they stay 0.
     */
    float position1X;
    float position1Y;
    float position1Z;
    float position2X;
    float position2Y;
    float position2Z;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("speakerphone", "onStartCommand speakerphoneService");
        initializeComponents();
        // START_STICKY asks the system to recreate the service after it is killed;
        // initializeComponents never reads the intent, so a null one on restart is not used.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Locks the same monitor as the synchronized startThread and stopThread, so sensor
        // handling never overlaps with starting or stopping the worker.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Type 2 selects the pose-1 headset gate; when it reports a headset, pose 1 is
                // ignored entirely for this event.
                if (!isHeadsetOn(2)) {
                    // trigger1 stops position 1 from turning the speaker on again until the pose
                    // is left with the speaker off, so each entry into the pose fires once.
                    if (buttonStatePosition1 == 1 && !trigger1) {
                        // testPreSetPosition also requires the speaker to be off, so a pose never
                        // re-fires while the speaker is already on.
                        if (testPreSetPosition(1, event.values[0],
                                event.values[1], event.values[2])) {
                            audioManager.setSpeakerphoneOn(true);
                            trigger1 = true;
                        }
                    }
                    // Turning the speaker off on leaving pose 1 needs both the pose mode and its
                    // cbPosition1 flag to be 1.
                    if (cbPosition1 == 1 && buttonStatePosition1 == 1) {
                        if (trigger1
                                && testNOTPreSetPosition(1, event.values[0],
                                        event.values[1], event.values[2])) {
                            audioManager.setSpeakerphoneOn(false);
                            trigger1 = false;
                        } else if (trigger1 && !audioManager.isSpeakerphoneOn()
                                && !testPreSetPosition(1, event.values[0],
                                        event.values[1], event.values[2])) {
                            // switched off elsewhere: leaving the pose lets it fire again
                            trigger1 = false;
                        }
                    }
                }
                if (!isHeadsetOn(3)) {
                    // Pose 2 mirrors pose 1 with its own trigger, gate type 3 and stored vector.
                    // If pose 1 just turned the speaker on, this test sees the speaker on and
                    // returns false, so only pose 1 takes a trigger.
                    if (buttonStatePosition2 == 1 && !trigger2) {
                        if (testPreSetPosition(2, event.values[0],
                                event.values[1], event.values[2])) {
                            audioManager.setSpeakerphoneOn(true);
                            trigger2 = true;
                        }
                    }
                    if (cbPosition2 == 1 && buttonStatePosition2 == 1) {
                        if (trigger2
                                && testNOTPreSetPosition(2, event.values[0],
                                        event.values[1], event.values[2])) {
                            audioManager.setSpeakerphoneOn(false);
                            trigger2 = false;
                        } else if (trigger2 && !audioManager.isSpeakerphoneOn()
                                && !testPreSetPosition(2, event.values[0],
                                        event.values[1], event.values[2])) {
                            trigger2 = false;
                        }
                    }
                }

            }

            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // Type 4 is the proximity gate; with it on and a headset present, proximity
                // changes leave the speaker untouched.
                if (isHeadsetOn(4))
                    return;
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // Exact float equality: readings between 0 and the maximum range change
                    // nothing. Example: range 5 gives on at 5.0, off at 0.0, and no change at 3.0.
                    if (event.values[0] == proxFar) {
                        audioManager.setSpeakerphoneOn(true);
                    } else if (event.values[0] == proxNear) {
                        audioManager.setSpeakerphoneOn(false);
                    }
                }
            }
        }

    }

    /**
     * Type picks one stored gate flag: 1 auto mode, 2 pose 1, 3 pose 2, 4 proximity. The result is
     * true only when that flag is 1 and A2DP audio is on, a wired headset is plugged in, or the
     * stored Bluetooth flag is true; any other type returns false.
     */
    private boolean isHeadsetOn(int type) {
        boolean result = false;

        switch (type) {
        case 1:

            if (cbAuto_bluetooth == 1
                    && (audioManager.isBluetoothA2dpOn()
                            || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()))
                result = true;
            break;

        case 2:

            if (cbPos1_bluetooth == 1
                    && (audioManager.isBluetoothA2dpOn()
                            || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()))
                result = true;
            break;
        case 3:

            if (cbPos2_bluetooth == 1
                    && (audioManager.isBluetoothA2dpOn()
                            || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()))
                result = true;
            break;
        case 4:
            if (cbProx_bluetooth == 1
                    && (audioManager.isBluetoothA2dpOn()
                            || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()))
                result = true;
            break;

        }
        return result;
    }

    /**
     * Returns the Bluetooth flag loaded in LoadPreferences, so it reflects the last stored value
     * rather than a live connection check.
     */
    private boolean isBluetoothAudioDeviceConnected() {
        boolean result = false;

        if(bluetooth_state)
            result = true;
        return result;
    }

    /**
     * True only when the speaker is off and every axis lies strictly within 2 of the chosen pose.
     * Example: stored (0, 9.8, 0) matches (1.5, 9.0, -1.9) but not (2.0, 9.8, 0), since the bounds
     * are exclusive. Positions other than 1 or 2 return false.
     */
    private boolean testPreSetPosition(int position, float valueX,
            float valueY, float valueZ) {
        boolean result = false;

        if (!audioManager.isSpeakerphoneOn()) {
            if (position == 1) {
                if ((valueX < position1X + 2 && valueX > position1X - 2)
                        && (valueY < position1Y + 2 && valueY > position1Y - 2)
                        && (valueZ < position1Z + 2 && valueZ > position1Z - 2)) {
                    result = true;
                }
            } else if (position == 2) {
                if ((valueX < position2X + 2 && valueX > position2X - 2)
                        && (valueY < position2Y + 2 && valueY > position2Y - 2)
                        && (valueZ < position2Z + 2 && valueZ > position2Z - 2)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The inverse test: true only when the speaker is on and at least one axis is 2 or more from
     * the chosen pose; the empty branch is the inside case. With the speaker off it returns false
     * even outside the pose.
     */
    private boolean testNOTPreSetPosition(int position, float valueX,
            float valueY, float valueZ) {
        boolean result = false;

        if (audioManager.isSpeakerphoneOn()) {
            if (position == 1) {
                if ((valueX < position1X + 2 && valueX > position1X - 2)
                        && (valueY < position1Y + 2 && valueY > position1Y - 2)
                        && (valueZ < position1Z + 2 && valueZ > position1Z - 2)) {
                } else {
                    result = true;
                }
            } else if (position == 2) {
                if ((valueX < position2X + 2 && valueX > position2X - 2)
                        && (valueY < position2Y + 2 && valueY > position2Y - 2)
                        && (valueZ < position2Z + 2 && valueZ > position2Z - 2)) {

                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Missing keys default to off for the modes and to 1 for the four headset gates. Runs on each
     * start command, so changed preferences take effect when the service is started again.
     */
    public void LoadPreferences() {
        // The stored value is one more than the volume index applied; the default 3 gives index 2,
        // and a stored 6 gives 5.
        desiredSpeakerphoneVolume = sp.getInt(SPKEY, 3) - 1;
        // Passed as the flags argument of setStreamVolume; the default 1 is
        // AudioManager.FLAG_SHOW_UI, which shows the volume panel.
        showVolumeChangesFLAG = sp.getInt(CBKEY, 1);
        buttonStateSpeakerphone = sp.getInt(MKEY, 0);
        buttonStateAuto = sp.getInt(APKEY, 0);
        buttonStatePosition1 = sp.getInt(HZKEY, 0);
        buttonStatePosition2 = sp.getInt(POKEY, 0);
        buttonStateProx = sp.getInt(PROX, 0);
        
        cbPosition1 = sp.getInt(CB_POSITION1, 0);
        cbPosition2 = sp.getInt(CB_POSITION2, 0);
        cbAuto_bluetooth = sp.getInt(CB_BLUETOOTH_AUTO, 1);
        cbPos1_bluetooth = sp.getInt(CB_BLUETOOTH_POS1, 1);
        cbPos2_bluetooth = sp.getInt(CB_BLUETOOTH_POS2, 1);
        cbProx_bluetooth = sp.getInt(CB_BLUETOOTH_PROX, 1);
        bluetooth_state = sp.getBoolean(BLUE_KEY, false);
    }

    /**
     * Clears the field before interrupting, so the worker's identity check fails on its next loop
     * and it exits; an interrupt during sleep is only logged before that check.
     */
    public synchronized void stopThread() {
        if (thread != null) {
            Thread trd = thread;
            thread = null;
            trd.interrupt();
        }
    }

    /**
     * Starts at most one worker; a repeated start command finds the field set and does nothing.
     */
    public synchronized void startThread() {
        if (thread == null) {
            thread = new Thread(speakerThread);
            thread.start();
        }
    }

    /**
     * Polls about every 250 ms. spVolumeChanged limits applying the speaker volume to once per
     * speaker session, and SPWasUsed marks a session so the earpiece volume is restored once when
     * it ends.
     */
    private Runnable speakerThread = new Runnable() {

        public void run() {
            boolean spVolumeChanged = false;
            boolean SPWasUsed = false;

            // Runs until stopThread replaces the field, because the field is compared with the
            // running thread.
            while (Thread.currentThread() == thread) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (audioManager.isSpeakerphoneOn()) {
                    if ((desiredSpeakerphoneVolume != audioManager
                            .getStreamVolume(AudioManager.STREAM_VOICE_CALL))
                            && (!spVolumeChanged)) {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_VOICE_CALL,
                                desiredSpeakerphoneVolume,
                                showVolumeChangesFLAG);

                        spVolumeChanged = true;
                    }
                    try {
                        // The short wait lets the stream settle before checking for a user change,
                        // which is adopted as the new speaker volume. Example: applied 2, user
                        // raises to 3, desired becomes 3 until preferences are reloaded.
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

                    // Moving auto mode off 1 lets the restore and baseline tracking below run
                    // after speaker use even when auto mode was on.
                    buttonStateAuto = 3;
                } else {
                    if (SPWasUsed) {
                        // Ends a session by putting the earpiece volume back. Example: baseline 5,
                        // speaker volume 2; when the speaker goes off the stream returns to 5.
                        if (currentVolume != audioManager
                                .getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                                && buttonStateAuto != 1) {
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_VOICE_CALL,
                                    currentVolume, showVolumeChangesFLAG);
                        }
                        spVolumeChanged = false;
                        SPWasUsed = false;
                    }
                    // With no session pending, follows user earpiece changes so the next restore
                    // uses the latest baseline; skipped while auto mode is exactly 1.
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

    /**
     * volatile so the worker sees stopThread's null without taking the lock.
     */
    private volatile Thread thread;

    @Override
    public void onDestroy() {
        // UNREGISTER THE SENSOR LISTENER!!!!!!
        super.onDestroy();
        try {
            // Exceptions here and from stopThread are swallowed so teardown still reaches the
            // volume restore.
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
        }

        try {
            stopThread();
        } catch (Exception e) {
        }

        if (wasSpeakerUsed) {
            // Flags 0 restore the earpiece volume without showing the volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    currentVolume, 0);
            wasSpeakerUsed = false;
        }

    }

    private void initializeComponents() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        sp = getSharedPreferences(SPVCKEY, MODE_PRIVATE);
        // Volume at start is the baseline restored after speaker use; once the speaker has been
        // used, the worker keeps it and a later start command leaves it.
        if (!wasSpeakerUsed)
            currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        // The list is used only to confirm an accelerometer or proximity sensor exists before
        // registering the default sensor of that type.
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);

        LoadPreferences();

        // The worker runs only when the master switch is 1.
        if (buttonStateSpeakerphone == 1) {
            startThread();
        }

        // Auto mode turns the speaker on at start unless gate type 1 reports a headset.
        if (buttonStateAuto == 1){
            if(!isHeadsetOn(1))
                audioManager.setSpeakerphoneOn(true);
        }

        if (buttonStatePosition1 == 1 || buttonStatePosition2 == 1) {
            position1X = sp.getFloat(FX, 0);
            position1Y = sp.getFloat(FY, 0);
            position1Z = sp.getFloat(FZ, 0);
            position2X = sp.getFloat(FJ, 0);
            position2Y = sp.getFloat(FK, 0);
            position2Z = sp.getFloat(FL, 0);

            // Register the accelerometer listener
            for (Sensor sensor : list) {
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    sensorManager.registerListener(this, sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_UI);
                }

            }
        }
        if (buttonStateProx == 1) {
            for (Sensor sensor : list) {
                if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    proxSensor = sensorManager
                            .getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    // The maximum range becomes the far value that onSensorChanged compares
                    // against.
                    proxFar = proxSensor.getMaximumRange();
                    sensorManager.registerListener(this, sensorManager
                            .getDefaultSensor(Sensor.TYPE_PROXIMITY),
                            SensorManager.SENSOR_DELAY_UI);
                }

            }
        }
    }
}
