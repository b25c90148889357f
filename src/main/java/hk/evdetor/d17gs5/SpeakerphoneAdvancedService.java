/*
 * Switches the speakerphone and the voice-call volume during a call. onStartCommand starts one
 * worker thread, which loads the saved settings through initializeComponents and registers the
 * inner listener for accelerometer and proximity events on a separate HandlerThread. If the master
 * switch is on, the worker then polls every 200 ms to apply a chosen speakerphone volume, and it
 * restores the earlier volume once the speaker goes off. Sensor events reach
 * speakerphoneSensorChanged, which turns the speaker on or off as the phone enters or leaves a
 * saved orientation or as the proximity reading changes, unless an enabled headset check finds a
 * headset. The thread field is both the running worker and its stop signal, and onDestroy
 * unregisters the sensors, stops the worker and puts back the saved volume.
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.List;

public class SpeakerphoneAdvancedService extends Service 
{
	/**
	 * The only worker. startThread creates it only while this is null, and stopThread nulls it,
	 * which ends the loop in speakerThread. It is volatile so the worker sees a null written from
	 * another thread.
	 */
	private volatile Thread thread;
	/**
	 * Set from the master switch in initializeComponents; when false the worker returns without
	 * polling.
	 */
	boolean _canProceed = false;
	SpeakerphoneSensorListener _speakerphoneSensorListener = null;
	/**
	 * Set once the speaker has been seen on; onDestroy then restores currentVolume.
	 */
	boolean wasSpeakerUsed = false;
	
	final String BLUE_KEY = "blue_key";
	AudioManager audioManager;
	Sensor proxSensor;

	SensorManager sensorManager = null;
	// Sensor events are handled here, so the proximity delay never holds up the main thread.
	final HandlerThread sensorThread = new HandlerThread("SpeakerphoneAdvancedSensors");
	/**
	 * desiredSpeakerphoneVolume is the level applied while the speaker is on, and currentVolume is
	 * the last level seen with it off, restored afterwards. A feature or checkbox setting counts
	 * as enabled when it is 1.
	 */
	int desiredSpeakerphoneVolume, currentVolume,buttonStatePosition2,buttonStatePosition1, buttonStateAuto,
	buttonStateProx,buttonStateSpeakerphone,cbAuto_bluetooth,cbPosition1,cbPosition2,cbPos1_bluetooth,cbPos2_bluetooth,cbProx_bluetooth;
	int showVolumeChangesFLAG;
	/**
	 * Replaced by the proximity sensor's maximum range; a reading exactly equal to it counts as
	 * far.
	 */
	float proxFar = 1.0f;
	float proxNear = 0.0f;
	/**
	 * Saved accelerometer readings for the two positions, matched with a tolerance of 2 on each
	 * axis.
	 */
	float position1X, position1Y, position1Z;
	float position2FloatJ, position2FloatK, position2FloatL;
	/**
	 * Seconds to wait after a far proximity reading before the speaker is turned on.
	 */
	int _delay = 0;
	boolean trigger1 = false,trigger2 = false, bluetooth_state;
	SharedPreferences sharedPreferences;
	String KILL_SCREEN_ACTIVE = "killScreenActive";
	boolean _killScreenActive = true;
	Intent killIntent;
	
	static final String DELAY = "changeDelay";	
	static boolean isActive = false;

	
	private Runnable speakerThread = new Runnable() 
	{
		public void run() 
		{
		    Util.log("speakerThread()");	    	  
	    	

		        // Built before initializeComponents registers the listener, because a near
		        // proximity event starts this activity.
		        killIntent = new Intent(getApplicationContext(), KillScreen.class);
		        killIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        
				// Must exist before initializeComponents passes it to registerListener.
				if (_speakerphoneSensorListener == null)
					_speakerphoneSensorListener = new SpeakerphoneSensorListener();

			initializeComponents();
			
		// With the master switch off, no volume loop runs, but the sensor listeners registered
		// above stay active.
		if (_canProceed) {
			
			boolean spVolumeChanged = false;
			boolean SPWasUsed = false;
			
			// An interrupt from stopThread is caught during a sleep, and the rest of that pass
			// still runs before this check ends the loop.
			while (Thread.currentThread() == thread) {
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (audioManager.isSpeakerphoneOn())
				{
                	// Applies the target once per speaker session; spVolumeChanged keeps it from
                	// overriding the user's later changes.
                	if (desiredSpeakerphoneVolume != audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) && !spVolumeChanged)
	                {
	                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, desiredSpeakerphoneVolume, showVolumeChangesFLAG);
	                    spVolumeChanged = true;
	                }
	            	
                	try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

                	// A level that still differs after the wait is taken as the user's choice and
                	// becomes the target. Example: with a target of 2, if the user raises the
                	// volume to 5, the target becomes 5 for later sessions of this run.
                	if (desiredSpeakerphoneVolume != audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL))
	                {
	                	desiredSpeakerphoneVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	                	spVolumeChanged = true;
	                }
                	
                	wasSpeakerUsed = true;
                	SPWasUsed = true;
                	// Changing the auto state from 1 to 3 lets the restore and tracking below run
                	// even when auto speakerphone was enabled.
                	buttonStateAuto = 3;
                }
                else
                {
                	// This is the first pass after the speaker goes off. It puts back the earlier
                	// volume and clears the session flags, so the next speaker session applies the
                	// target again.
                	if (SPWasUsed)
                	{
                		if ((currentVolume != audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) && buttonStateAuto != 1)
                              audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, showVolumeChangesFLAG);
              		    
                		SPWasUsed = false;
                		spVolumeChanged = false;
                	}
     
                	// Tracks volume changes made with the speaker off, so the restore uses the
                	// latest level.
                	if ((currentVolume != audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) && buttonStateAuto != 1 && !SPWasUsed)
                	{
                		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                	}
                }
			}
        }
				
		else
			return;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Util.log("SpeakerphoneAdvancedService onHandleIntent()");
		startThread();
		return START_NOT_STICKY;
	}
	
	/**
	 * Stop speaker thread
	 */
	synchronized public void stopThread() 
	{	
		try {
			if (thread != null) {
					// The field is cleared before the interrupt, so the worker finds it null when
					// its sleep is cut short.
					Thread T = thread;
					thread = null;
					T.interrupt();
			}
		} catch (Exception e) {
			Util.log("error stopping speakerphoneAdvancedService thread");
		} 
	}
	
	/**
	 * Start speaker thread
	 */
	synchronized public void startThread() 
	{
		
		// A start while a worker runs does nothing; synchronized with stopThread so the two never
		// interleave on the field.
		if (thread == null) 
		{
			thread = new Thread(speakerThread);
			thread.start();
		}
	}
	
	/**
	 * Stop speaker thread on destroy
	 */
	public void onDestroy() 
	{		
		Util.log("SpeakerphoneAdvancedService onDestroy()");
		super.onDestroy();
		try
		{
			// sensorManager is still null if the worker never reached initializeComponents, and
			// the catch absorbs that case.
			if (_speakerphoneSensorListener != null)
				sensorManager.unregisterListener(_speakerphoneSensorListener);
		} 
		catch (Exception e)
		{}
		// quitSafely lets sensor events already due be handled before the looper stops.
		sensorThread.quitSafely();
		
		stopThread();
		if (wasSpeakerUsed)
		{
			// The flag is 0 here, so the restore shows no volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, 0);
			wasSpeakerUsed = false;
		}
		
		// This is the same broadcast the proximity branch sends when the phone moves away with the
		// kill screen enabled.
		sendBroadcast(new Intent("KillScreenBroadcast"));
		stopSelf();
	}
	
    /**
     * Initialise all speaker components
     */
    private void initializeComponents()
    {
    	Util.log("initializeComponents()");
    	
    	audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    	sharedPreferences = getSharedPreferences("key", MODE_PRIVATE);
    	// Snapshot of the volume before any change, used for restoring.
    	currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
        // A thread can be started only once, so a second call would throw without this check.
        if (!sensorThread.isAlive())
        	sensorThread.start();
        // Events are delivered on the sensor thread's looper rather than on the worker or main
        // thread.
        Handler sensorHandler = new Handler(sensorThread.getLooper());
    	
        // Preferences must be loaded before the switch checks below.
        LoadPreferences();

        // Calls made here run on the worker thread; because the field is already set,
        // startThread() does not start a second one. The volume loop runs only with the
        // master switch on.
        if (buttonStateSpeakerphone == 1)
        	startThread();
        _canProceed = buttonStateSpeakerphone == 1;
        
        // Auto mode turns the speaker on at once, unless its headset check is enabled and finds a
        // headset.
        if (buttonStateAuto == 1 && !isHeadsetOn(1))
        	audioManager.setSpeakerphoneOn(true);

        // Position 1 or 2 selected
        if (buttonStatePosition1 == 1 || buttonStatePosition2 == 1)
        {
        	position1X = sharedPreferences.getFloat("floatX", 0);
            position1Y = sharedPreferences.getFloat("flaotY", 0);
            position1Z = sharedPreferences.getFloat("floatZ", 0);
            position2FloatJ = sharedPreferences.getFloat("floatJ", 0);
            position2FloatK = sharedPreferences.getFloat("flaotK", 0);
            position2FloatL = sharedPreferences.getFloat("floatL", 0);

	        // The default accelerometer is registered only if the sensor list contains one.
	        for (Sensor sensor : list)
	         	if(sensor.getType() == Sensor.TYPE_ACCELEROMETER)
	         		sensorManager.registerListener(_speakerphoneSensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI, sensorHandler);
        }
        
        // Proximity selected
        if (buttonStateProx == 1) 
        {
        	for (Sensor sensor : list)
		         	if(sensor.getType() == Sensor.TYPE_PROXIMITY)
		            {
		         	 	proxSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		         	 	// The maximum range becomes the far value that the proximity branch
		         	 	// compares against.
		         	 	proxFar = proxSensor.getMaximumRange();
		         	 	sensorManager.registerListener(_speakerphoneSensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI, sensorHandler);
		            }
        }  
    }
    
     public void LoadPreferences() 
     {
    	Util.log("LoadPreferences()");
    	
    	// The stored level is one above the stream level, so the default of 3 gives volume 2.
    	desiredSpeakerphoneVolume = sharedPreferences.getInt("spkey", 3)-1;
    	// Passed as the flags to setStreamVolume; the default of 1 equals
    	// AudioManager.FLAG_SHOW_UI.
    	showVolumeChangesFLAG = sharedPreferences.getInt("flags", 1);
    	buttonStateSpeakerphone = sharedPreferences.getInt("master",0);
    	buttonStateAuto = sharedPreferences.getInt("apkey", 0);
        buttonStatePosition1 = sharedPreferences.getInt("hzkey", 0);
        buttonStatePosition2 =  sharedPreferences.getInt("pokey", 0);
        buttonStateProx = sharedPreferences.getInt("prox", 0);
        cbPosition1 = sharedPreferences.getInt("cbPos1", 0);
        cbPosition2 = sharedPreferences.getInt("cbPos2", 0);
        // The headset checks default to 1, so each feature skips while a headset is on unless it
        // is turned off.
        cbAuto_bluetooth = sharedPreferences.getInt("cbAuto_blue", 1);
        cbPos1_bluetooth = sharedPreferences.getInt("cbPos1_blue", 1);
        cbPos2_bluetooth = sharedPreferences.getInt("cbPos2_blue", 1);
        cbProx_bluetooth = sharedPreferences.getInt("cbProx_blue", 1);
    	bluetooth_state = sharedPreferences.getBoolean(BLUE_KEY, false);
    	_killScreenActive = sharedPreferences.getBoolean(KILL_SCREEN_ACTIVE, true);
    	_delay = sharedPreferences.getInt(DELAY, 0);	
     } 
    
    /**
     * Returns true only when the speaker is off and every axis lies strictly within 2 of the saved
     * position. For example, a saved (0, 9.8, 0) matches a reading of (1.5, 9.0, -1.9), but not x
     * = 2.0, because the bounds are open. A device other than 1 or 2 gives false.
     */
    private boolean testPreSetPosition(int device, float mSensor_X, float mSensor_Y, float mSensor_Z)
    {
    	boolean status = false;
    		
		if (!audioManager.isSpeakerphoneOn())
			if (device == 1)
			{
				if (mSensor_X < position1X + 2 && mSensor_X > position1X - 2 && 
					mSensor_Y < position1Y + 2 && mSensor_Y > position1Y - 2 && 
				    mSensor_Z < position1Z + 2 && mSensor_Z > position1Z - 2) 
					status = true; 
			}
			else if (device == 2)
			{
				if (mSensor_X < position2FloatJ + 2 && mSensor_X > position2FloatJ - 2 && 
					mSensor_Y < position2FloatK + 2 && mSensor_Y > position2FloatK - 2 && 
					mSensor_Z < position2FloatL + 2 && mSensor_Z > position2FloatL - 2) 
					status = true; 
			}

		return status;
    }
    
    /**
     * The mirror of testPreSetPosition: returns true only when the speaker is on and at least one
     * axis is 2 or more away from the saved position, which means the phone has left that
     * position.
     */
    private boolean testNONPreSetPosition(int device, float mSensor_X, float mSensor_Y, float mSensor_Z)
    {
    	boolean status = false;
    	
		if (audioManager.isSpeakerphoneOn())
			if (device == 1)
			{
				if (! (mSensor_X < position1X + 2 && mSensor_X > position1X - 2 && 
					mSensor_Y < position1Y + 2 && mSensor_Y > position1Y - 2 && 
				    mSensor_Z < position1Z + 2 && mSensor_Z > position1Z - 2)) 
					status = true; 
			}
			else if (device == 2)
			{
				if (! (mSensor_X < position2FloatJ + 2 && mSensor_X > position2FloatJ - 2 && 
					mSensor_Y < position2FloatK + 2 && mSensor_Y > position2FloatK - 2 && 
					mSensor_Z < position2FloatL + 2 && mSensor_Z > position2FloatL - 2)) 
					status = true; 
			}

		return status;
    }

	@SuppressWarnings("deprecation")
	public void speakerphoneSensorChanged(SensorEvent event)
    {
		// Runs on the sensor thread through the listener. Each feature is skipped while its own
		// headset check reports a headset.
		Util.log("speakerphoneSensorChanged()");	
    	
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			if (!isHeadsetOn(2))
			{
				// trigger1 and trigger2 keep each position from switching the speaker on again
				// until the position is left, with the speaker switched off by leaving it or
				// already off.
				if (buttonStatePosition1 == 1 && !trigger1)
				{
					if (testPreSetPosition(1,event.values[0], event.values[1], event.values[2]))
					{
						audioManager.setSpeakerphoneOn(true);
						trigger1 = true;
					}
				}
				if (cbPosition1 == 1 && buttonStatePosition1 == 1 && trigger1)
					if (testNONPreSetPosition(1,event.values[0], event.values[1], event.values[2]))
					{
						audioManager.setSpeakerphoneOn(false);
						trigger1 = false;
					}
					// switched off elsewhere: leaving the position lets it fire again
					else if (!audioManager.isSpeakerphoneOn() && !testPreSetPosition(1,event.values[0], event.values[1], event.values[2]))
						trigger1 = false;
			}
			
			if (!isHeadsetOn(3))
			{
				if (buttonStatePosition2 == 1 && !trigger2)
				{
					if (testPreSetPosition(2,event.values[0], event.values[1], event.values[2]))
					{
						audioManager.setSpeakerphoneOn(true);
						trigger2 = true;
					}
				}
			    if (cbPosition2 == 1 && buttonStatePosition2 == 1 && trigger2)
					if (testNONPreSetPosition(2,event.values[0], event.values[1], event.values[2]))
					{
						audioManager.setSpeakerphoneOn(false);
						trigger2 = false;
					}
					else if (!audioManager.isSpeakerphoneOn() && !testPreSetPosition(2,event.values[0], event.values[1], event.values[2]))
						trigger2 = false;
			}
		}
		
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
			if (!isHeadsetOn(4))
			{
				// This is an exact float comparison, so only a reading equal to the maximum range
				// counts as far. Every other value, including intermediate distances, takes the
				// near branch.
				if (event.values[0] == proxFar) 
				{	    	
					try {
						// Sleeps on the sensor thread for _delay seconds, holding up later
						// events meanwhile.
						if (_delay > 0)
							Thread.sleep(1000 * _delay);
					} 
					catch (InterruptedException e) {
						Util.log("thread error: " + e);
					}
					
					audioManager.setSpeakerphoneOn(true);
									
					if (_killScreenActive)
					{
						Intent i = new Intent("KillScreenBroadcast");
		                sendBroadcast(i);
					} 
				   
				} else {
				     // Near: speaker off, and the kill screen activity starts if enabled.
				     audioManager.setSpeakerphoneOn(false);
				     if (_killScreenActive)
						 startActivity(killIntent);
				 }
			}
    }

	/**
	 * Forwards every event to the service; synchronizing on the listener keeps its calls from
	 * overlapping.
	 */
	public class SpeakerphoneSensorListener implements SensorEventListener 
	{
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		public void onSensorChanged(SensorEvent event)
		{
			synchronized(this) 
			{
				speakerphoneSensorChanged(event);
			}
		}
	}
	
	/**
	 * Reflects only the stored preference flag; no device is queried.
	 */
	private boolean isBluetoothAudioDeviceConnected()
	{
		boolean result = false;
		if (bluetooth_state) 
			result = true;
		return result;
	}

	/**
	 * The type picks which feature's setting gates the check: 1 auto, 2 position 1, 3 position 2,
	 * 4 proximity. It returns true only when that setting is 1 and A2DP, SCO, a wired headset or
	 * the stored flag is on; any other type gives false.
	 */
	private boolean isHeadsetOn(int type)
	{
		boolean result = false;
		
		switch (type)
		{
			case 1:
			//Auto Speakerphone
				if (cbAuto_bluetooth == 1)
					if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn() || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()) 
						result = true;
			break;
			
			case 2:
			//Position1 Speakerphone
				if (cbPos1_bluetooth == 1)
					if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn() || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()) 
						result = true;
			break;
			
			case 3:
			//Position2 Speakerphone
				if (cbPos2_bluetooth == 1)
					if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn() || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()) 
						result = true;
			break;
			
			case 4:
			//Proximity Speakerphone
				if (cbProx_bluetooth == 1)
					if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn() || audioManager.isWiredHeadsetOn() || isBluetoothAudioDeviceConnected()) 
						result = true;
			break;
		}
		
		return result;
	}

}
