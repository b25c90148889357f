/*
 * Settings screen that loads stored choices into static fields, shows them on checkboxes, toggle
 * buttons, seek bars and text fields, and writes every user change straight back through
 * Util.SavePreference. An accelerometer listener keeps the latest x, y, z readings in static
 * fields, and the two "set position" buttons store those readings as position 1 or position 2.
 * Most checkboxes share one listener that picks the preference key from the view's numeric tag,
 * then rechecks whether BluetoothService should run. The listener is registered in onCreate,
 * onResume and on button taps, and unregistered in onPause and on back, where the position names
 * are also saved.
 */
package hk.evdetor.d17gs5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import hk.evdetor.d17gs5.statusbar.notifications.NotificationShortcuts;

import java.util.List;

public class SettingsActivity extends Activity implements SensorEventListener{
	
	
	EditText etxtP1, etxtP2;
	SensorManager sm = null;
	int BUTTON_PADDING = 40;
	Sensor sensor;
	SharedPreferences sp;
	/**
	 * Latest accelerometer axes written by onSensorChanged and read by savePositions1 and
	 * savePositions2; a save before any sensor event stores 0 for all three.
	 */
	static float x = 0, y = 0, z = 0;
	/**
	 * Mirrors of stored int preferences where 0 means off and any other value means on, except
	 * cbPosition1 and cbPosition2, where 1 means the toggle is unchecked.
	 */
	static int notificationVolumeChangesCheckBox, notificationStatusBarCheckBox, buttonStateVolume, buttonStateAuto,
				buttonStatePositional, buttonStatePositional2, buttonStateProx, cbPosition1, cbPosition2 ,_delay = 0;
	static int cbAuto_bluetooth, cbPos1_bluetooth, cbPos2_bluetooth, cbProx_bluetooth;
	int _killScreenColor;
	boolean _killScreenActive;
	boolean _isCarDockSettingActive = false;
	/**
	 * Position names loaded from "p1key" and "p2key" with a default of "", so after
	 * LoadPreferences they are never null and the length checks in onCreate are safe.
	 */
	static String p1,p2;
	CheckBox cbVolume,cbNotify, cb_bluetooth_auto,cb_bluetooth_pos1, cb_bluetooth_pos2,cb_bluetooth_prox, cb_killScreen, cb_carDock, cb_notification_shortcuts;
	TextView tv_position1CB, tv_position2CB, tv_SB_Notifications, tv_VolumeChanges, tv_delay;
	static boolean _cb_notif_shortcuts;
	
	Button btn_setSensor, btn_setSensor2, btn_killScreenColor;
	ToggleButton tb_pos1,tb_pos2;
	SeekBar sb_killScreen,sb_delay;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        // Giving the layout container focus keeps the position text fields from holding it when
        // the screen opens, so their hints stay shown.
        LinearLayout dummyFocus = (LinearLayout) findViewById(R.id.dummyFocus);
        dummyFocus.requestFocus();
        dummyFocus.setFocusableInTouchMode(true);
        sm = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sm.registerListener(this, sm.getDefaultSensor(
				Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        tb_pos1 = (ToggleButton) findViewById(R.id.tb_oncePos1);
        tb_pos2 = (ToggleButton) findViewById(R.id.tb_oncePos2);
        cbVolume = (CheckBox) findViewById(R.id.cb_notify_volumeChanges);
        cbNotify = (CheckBox) findViewById(R.id.cb_notify_statusBar);
        cb_bluetooth_auto = (CheckBox) findViewById(R.id.cb_bluetooth_auto);
        cb_bluetooth_pos1 = (CheckBox) findViewById(R.id.cb_bluetooth_pos1);
        cb_bluetooth_pos2 = (CheckBox) findViewById(R.id.cb_bluetooth_pos2);
        cb_bluetooth_prox = (CheckBox) findViewById(R.id.cb_bluetooth_prox);
        cb_killScreen = (CheckBox) findViewById(R.id.cb_killScreen);
        cb_carDock = (CheckBox) findViewById(R.id.cb_carDock);
        cb_notification_shortcuts = (CheckBox) findViewById(R.id.cb_notify_statusBar_shortcuts);
        btn_setSensor = (Button) findViewById(R.id.btn_setSensor);
        btn_setSensor2 = (Button) findViewById(R.id.btn_setPosition2);
        btn_killScreenColor = (Button) findViewById(R.id.btn_opacity);
        etxtP1 = (EditText) findViewById(R.id.etxt_position1);
        etxtP2 = (EditText) findViewById(R.id.etxt_position2);
        sb_killScreen = (SeekBar) findViewById(R.id.sb_killScreen);
        sb_delay = (SeekBar) findViewById(R.id.sb_delay);
        tv_position1CB = (TextView) findViewById(R.id.tv_position1CB);
        tv_position2CB = (TextView) findViewById(R.id.tv_position2CB);
        tv_SB_Notifications = (TextView) findViewById(R.id.tv_SB_Notifications);
        tv_VolumeChanges = (TextView) findViewById(R.id.tv_volumeChanges);
        tv_delay = (TextView) findViewById(R.id.tv_delay);
        // Preferences must be loaded before setCheckBoxes, the seek bars and the text fields read
        // the static mirrors.
        LoadPreferences();
        setCheckBoxes();
        // Listeners are attached only after setCheckBoxes has set the restored states, so
        // restoring does not write preferences back, start notifications or open the dialog.
        tb_pos1.setOnCheckedChangeListener(toggleButton_Listener);
        tb_pos2.setOnCheckedChangeListener(toggleButton_Listener);
        cbVolume.setOnCheckedChangeListener(checkBox_Listener);
        cbNotify.setOnCheckedChangeListener(checkBox_Listener);
        cbNotify.setOnClickListener(notifications_Listener);
        cb_bluetooth_auto.setOnCheckedChangeListener(checkBox_Listener);
        cb_bluetooth_pos1.setOnCheckedChangeListener(checkBox_Listener);
        cb_bluetooth_pos2.setOnCheckedChangeListener(checkBox_Listener);
        cb_bluetooth_prox.setOnCheckedChangeListener(checkBox_Listener);
        cb_killScreen.setOnCheckedChangeListener(checkBox_Listener);
        cb_carDock.setOnCheckedChangeListener(checkBox_Listener);
        cb_notification_shortcuts.setOnCheckedChangeListener(checkBox_Listener);
        // Brings BluetoothService in line with the restored Bluetooth checkboxes, since restoring
        // them above fired no listener.
        startBluetoothServiceIfNeeded();
        sb_delay.setProgress(_delay);
        tv_delay.setText(_delay + " Seconds");
        sb_killScreen.setProgress(_killScreenColor);
        // The stored kill screen value is used as the alpha of black; for the default 175 the
        // button shows Color.argb(175, 0, 0, 0), black at about 69 percent opacity.
        btn_killScreenColor.setBackgroundColor(Color.argb(_killScreenColor, 0,0,0));
		if (p1.length()!=0){
			etxtP1.setText(p1);
		}
        if(p2.length()!=0){
        	etxtP2.setText(p2);
        }
        // The shortcuts checkbox is shown only when Util.getSDKVersion reports at least Util.JB,
        // and is hidden without taking layout space otherwise.
        if (Util.getSDKVersion() >= Util.JB){
        	cb_notification_shortcuts.setVisibility(View.VISIBLE);
        }else {
        	cb_notification_shortcuts.setVisibility(View.GONE);
        }
        //********************************************End of initialization***************************************************
        		
        		btn_setSensor.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				// Registers the listener again in case it was removed, then saves whatever
        				// x, y, z hold now, even if no accelerometer is listed.
        				registerSensorListener();
        				if(etxtP1.getText().length()!=0){
        					Toast.makeText(getApplicationContext(), etxtP1.getText().toString()+" "+getString(R.string.toast_saved), Toast.LENGTH_SHORT).show();
        				}else{
        				Toast.makeText(getApplicationContext(), R.string.toast_position_saved, Toast.LENGTH_SHORT).show();
        				}
        				savePositions1();
        				
        			}
        		});
        		btn_setSensor2.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				// Unlike position 1, position 2 is saved only if registerSensorListener
        				// finds an accelerometer; otherwise a toast reports the detection result
        				// and nothing is stored.
        				if(registerSensorListener()){
        					if(etxtP2.getText().length()!=0){
        						Toast.makeText(getApplicationContext(), etxtP2.getText().toString()+" "+getString(R.string.toast_saved), Toast.LENGTH_SHORT).show();
        					}else{
        					Toast.makeText(getApplicationContext(), R.string.toast_position_saved, Toast.LENGTH_SHORT).show();
        					}
        					savePositions2();
        				}else{
        					Toast.makeText(getApplicationContext(), R.string.toast_sensor_detection_result, Toast.LENGTH_SHORT).show();
        				}
        			}
        		});
        		
        		// Clearing the hint while focused and restoring settings_pos_hint on focus loss
        		// keeps the hint from showing over typing.
        		etxtP1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        		    
        			public void onFocusChange(View v, boolean hasFocus) {
        		        if(hasFocus == true){
        		        	etxtP1.setHint("");
        		        }else{
        		        	etxtP1.setHint(R.string.settings_pos_hint);
        		        }
        		    }
        		});
        		
        		etxtP2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        		    
        			public void onFocusChange(View v, boolean hasFocus) {
        		        if(hasFocus == true){
        		        	etxtP2.setHint("");
        		        }else{
        		        	etxtP2.setHint(R.string.settings_pos_hint);
        		        }
        		    }
        		});
        		
        		sb_killScreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      		      public void onStopTrackingTouch(SeekBar seekBar) {
      		      }
      		      public void onStartTrackingTouch(SeekBar seekBar) {
      		      }
      		      public void onProgressChanged(SeekBar seekBar, int progress,
      		          boolean fromUser) {
      		    	  // Only user drags are saved; setProgress in onCreate also fires this
      		    	  // callback, but with fromUser false.
      		    	  if (fromUser){
      		    	  Util.SavePreference(getApplicationContext(), "killScreenColor", progress);
      		    	  // Reloads all preferences so the button color is taken from _killScreenColor
      		    	  // as LoadPreferences reads it, rather than from progress directly.
      		    	  LoadPreferences();
      		    	  btn_killScreenColor.setBackgroundColor(Color.argb(_killScreenColor, 0,0,0));
      		    	  }
      		      }
      		    });
        		
        		sb_delay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        		      public void onStopTrackingTouch(SeekBar seekBar) {
        		      }
        		      public void onStartTrackingTouch(SeekBar seekBar) {
        		      }
        		      public void onProgressChanged(SeekBar seekBar, int progress,
        		          boolean fromUser) {
        		    	  if (fromUser){
        		    	  // The delay is stored as the raw progress value, which the label shows
        		    	  // as seconds, so a progress of 5 is saved as 5 and shown as "5" followed
        		    	  // by settings_seconds.
        		    	  Util.SavePreference(getApplicationContext(), "changeDelay", progress);
        		    	  tv_delay.setText(progress+" "+getString(R.string.settings_seconds));
        		    	  }
        		      }
        		    });
        }
        
        /**
         * Any one of the four Bluetooth checkboxes being checked sets "ischeckboxchecked" to true
         * and starts BluetoothService; with all four unchecked it stores false and stops the
         * service.
         */
        private void startBluetoothServiceIfNeeded(){
        	
			if (cb_bluetooth_auto.isChecked() || cb_bluetooth_pos1.isChecked() || cb_bluetooth_pos2.isChecked() || cb_bluetooth_prox.isChecked()
					) {
				Util.SavePreference(getApplicationContext(), "ischeckboxchecked", true);
					Intent i = new Intent(getApplicationContext(),BluetoothService.class);
					startService(i);
					
			} else {
				Util.SavePreference(getApplicationContext(), "ischeckboxchecked", false);	
					Intent i = new Intent(getApplicationContext(),BluetoothService.class);
					stopService(i);
			}
		}
        
        /**
         * Copies the static preference mirrors onto the widgets; for each int flag, 0 unchecks and
         * any other value checks.
         */
        private void setCheckBoxes(){
        	if(notificationVolumeChangesCheckBox == 0){
    			
    			cbVolume.setChecked(false);
    		}else{
    			
    			cbVolume.setChecked(true);
    		}
    		if(notificationStatusBarCheckBox == 0){
    			
    			cbNotify.setChecked(false);
    		}else{
    			
    			cbNotify.setChecked(true);
    		}
        	
    		// Toggle state is inverted against the stored value: 1 unchecks with right padding,
    		// and 0 or any other value checks with left padding, matching what
    		// toggleButton_Listener writes.
    		if(cbPosition1 == 1){
    			tb_pos1.setChecked(false);
    			tb_pos1.setPadding(0, 0, BUTTON_PADDING, 0);
    		}else{
    			
    			tb_pos1.setChecked(true);
    			tb_pos1.setPadding(BUTTON_PADDING, 0, 0, 0);
    		}
    		if(cbPosition2 == 1){
    			tb_pos2.setChecked(false);
    			tb_pos2.setPadding(0, 0, BUTTON_PADDING, 0);
    		}else{
    			
    			tb_pos2.setChecked(true);
    			tb_pos2.setPadding(BUTTON_PADDING, 0, 0, 0);
    		}
    		
    		if(cbAuto_bluetooth == 0){
    			
    			cb_bluetooth_auto.setChecked(false);
    		}else{
    		
    			cb_bluetooth_auto.setChecked(true);
    		}
    		if(cbProx_bluetooth == 0){
    			
    			cb_bluetooth_prox.setChecked(false);
    		}else{
    		
    			cb_bluetooth_prox.setChecked(true);
    		}
    		if(cbPos1_bluetooth == 0){
    			
    			cb_bluetooth_pos1.setChecked(false);
    		}else{
    		
    			cb_bluetooth_pos1.setChecked(true);
    		}
    		if(cbPos2_bluetooth == 0){
    			
    			cb_bluetooth_pos2.setChecked(false);
    		}else{
    		
    			cb_bluetooth_pos2.setChecked(true);
    		}
    		
    		cb_killScreen.setChecked(_killScreenActive);
    		cb_carDock.setChecked(_isCarDockSettingActive);
    		cb_notification_shortcuts.setChecked(_cb_notif_shortcuts);
        }
        
        /**
         * Scans the full sensor list and registers this activity at UI rate for each entry of
         * accelerometer type, returning true if at least one was found and false on a device with
         * none.
         */
        public boolean registerSensorListener(){
        	boolean result = false;
        	List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
    		
    		for (Sensor i : sensors) {
    			if (i.getType() == Sensor.TYPE_ACCELEROMETER) {
    				result =true;
    				  sm.registerListener(this, sm.getDefaultSensor(
    							Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    			}
    		}
    		return result;
        }
        
        /**
         * Stores the current axes under the position 2 keys; the same x, y, z are used as for
         * position 1, so the two positions differ only by when the button is tapped.
         */
        public void savePositions2(){
			Util.SavePreference(getApplicationContext(),"floatJ", x);
			Util.SavePreference(getApplicationContext(),"flaotK", y);
			Util.SavePreference(getApplicationContext(),"floatL", z);
		}
		
		public void savePositions1(){
			Util.SavePreference(getApplicationContext(),"floatX", x);
			Util.SavePreference(getApplicationContext(),"flaotY", y);
			Util.SavePreference(getApplicationContext(),"floatZ", z);
		}
        
        @Override
		public void onBackPressed()
	    {
	            // Unregistering is wrapped so a failure is only logged and the screen still
	            // closes.
	            try {
					sm.unregisterListener(this);
				} catch (Exception e) {
					Util.log("error unregistering listener: "+e);
				}
	            finish();
	            // Called right after finish so the closing uses the fade in and fade out
	            // animations instead of the default one.
	            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	    }
	    
	    @Override
	    public void onPause() {
	      // Stopping sensor updates here keeps them from running while the screen is not in front;
	      // onResume registers them again.
	      super.onPause(); 
	      try {
				sm.unregisterListener(this);
			} catch (Exception e) {
				Util.log("error unregistering listener: "+e);
			}
	      // Position names are saved only when the screen pauses, not on each keystroke, so the
	      // static p1 and p2 hold the last paused text.
	      p1 =  etxtP1.getText().toString();
	      p2 =  etxtP2.getText().toString();
	      Util.SavePreference(getApplicationContext(), "p1key", p1);
	      Util.SavePreference(getApplicationContext(), "p2key", p2);
	    }
	    
	    // Sensor updates start again when the screen comes back, so a tap saves the current tilt.
	    @Override
	    public void onResume() {
	      super.onResume();
	      registerSensorListener();
	    }
	    
	    /**
	     * Click listener for the status bar checkbox, which also has checkBox_Listener; by the
	     * time onClick runs the checked state has already toggled, so the dialog opens only when
	     * the box is being turned on.
	     */
	    private View.OnClickListener notifications_Listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cbNotify.isChecked()) {
				// Starts a new Intent to open the Activity		    
		    Intent i = new Intent(getApplicationContext(), DialogActivity.class);
			    startActivity(i);
		      
				}
			};
			
		};
	    
	    // Tag 1 is position 1, tag 2 is position 2; checked stores 0, unchecked stores 1
	    private CompoundButton.OnCheckedChangeListener toggleButton_Listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The view's tag is parsed as an integer; a tag that is missing or not a number
				// makes this throw.
				ToggleButton tb = (ToggleButton)buttonView;
				int TAG = Integer.parseInt(tb.getTag().toString());
				switch (TAG) {
				case 1:
					if(isChecked){
						Util.SavePreference(getApplicationContext(), "cbPos1", 0);
						tb_pos1.setPadding(BUTTON_PADDING, 0, 0, 0);
					}else{
						Util.SavePreference(getApplicationContext(), "cbPos1", 1);
						tb_pos1.setPadding(0, 0, BUTTON_PADDING, 0);
					}
					break;
				case 2:
					if(isChecked){
						Util.SavePreference(getApplicationContext(), "cbPos2", 0);
						tb_pos2.setPadding(BUTTON_PADDING, 0, 0, 0);
					}else{
						Util.SavePreference(getApplicationContext(), "cbPos2", 1);
						tb_pos2.setPadding(0, 0, BUTTON_PADDING, 0);
					}
					break;
				}
			}
		};
	    
	    /**
	     * Shared listener for the checkboxes: the tag picks the preference key and the checked
	     * state picks the value, then the Bluetooth service check runs for every tag, including
	     * ones not listed here.
	     */
	    private CompoundButton.OnCheckedChangeListener checkBox_Listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CheckBox cb = (CheckBox)buttonView;
				int TAG = Integer.parseInt(cb.getTag().toString());
				switch (TAG) {
				case 1: 
					if(isChecked){
						Util.SavePreference(getApplicationContext(), "cbAuto_blue", 1);
						
					}else{
						Util.SavePreference(getApplicationContext(), "cbAuto_blue", 0);
					}
					break;
				case 2:
					if(isChecked){
						Util.SavePreference(getApplicationContext(), "cbPos1_blue", 1);
						
					}else{
						Util.SavePreference(getApplicationContext(), "cbPos1_blue", 0);
					}
					break;
				case 3:
					if(isChecked){
						Util.SavePreference(getApplicationContext(), "cbPos2_blue", 1);
						
					}else{
						Util.SavePreference(getApplicationContext(), "cbPos2_blue", 0);
					}
					break;
				case 4:
					if(isChecked){
						Util.SavePreference(getApplicationContext(), "cbProx_blue", 1);
						
					}else{
						Util.SavePreference(getApplicationContext(), "cbProx_blue", 0);
					}
					break;
				// Turning on stores 1 under "statusBar" and calls notificationsONOFF(false);
				// turning off stores 0 and calls turnNotificationsOFF.
				case 5: //notifications
					Notifications notif = new Notifications(getApplicationContext());
					 if(isChecked){
						 Util.SavePreference(getApplicationContext(), "statusBar", 1);
						 notif.notificationsONOFF(false);
					 }else{
						 Util.SavePreference(getApplicationContext(), "statusBar", 0);
						 notif.turnNotificationsOFF();
					 }
					break;
				case 6:
					 if(isChecked){
						 // The "flags" key is the one LoadPreferences reads into
						 // notificationVolumeChangesCheckBox.
						 Util.SavePreference(getApplicationContext(), "flags", 1);
					 }else{
						 Util.SavePreference(getApplicationContext(), "flags", 0);
					 }
					break;
				case 7:
					 if(isChecked){
						 Util.SavePreference(getApplicationContext(), "killScreenActive", true);
					 }else{
						 Util.SavePreference(getApplicationContext(), "killScreenActive", false);
					 }
					break;
				case 8:
					 if(isChecked){
						 Util.SavePreference(getApplicationContext(), "carDockKey", true);
					 }else{
						 Util.SavePreference(getApplicationContext(), "carDockKey", false);
					 }
					break;
				
				case 9:
					Util.SavePreference(getApplicationContext(), "cbNotificationShortcuts", isChecked);
					// The instance is not kept, so only the work done in its constructor with the
					// new checked state takes effect.
					new NotificationShortcuts(getApplicationContext(), isChecked);
					break;
				}
				// Run after every change so BluetoothService starts or stops as soon as a
				// Bluetooth checkbox flips.
				startBluetoothServiceIfNeeded();
				
			}
		};
	    
	    /**
	     * Reads every setting from the private "key" preferences into fields; the defaults decide
	     * first-run state, so the four Bluetooth options, the volume change notices and the kill
	     * screen start on, the kill screen alpha starts at 175, and the rest start off or at 0.
	     */
	    public void LoadPreferences(){
			    	SharedPreferences sp = getSharedPreferences("key", Activity.MODE_PRIVATE);
			    	notificationStatusBarCheckBox = sp.getInt("statusBar", 0);
			    	notificationVolumeChangesCheckBox = sp.getInt("flags", 1);
			    	buttonStateVolume = sp.getInt("master", 0);
			    	buttonStateAuto = sp.getInt("apkey", 0);
			    	buttonStatePositional = sp.getInt("hzkey", 0);
			    	buttonStatePositional2 = sp.getInt("pokey", 0);
			    	buttonStateProx = sp.getInt("prox", 0);
			    	p1 = sp.getString("p1key", "");
			    	p2 = sp.getString("p2key", "");
			    	cbPosition1 = sp.getInt("cbPos1", 0);
			    	cbPosition2 = sp.getInt("cbPos2", 0);
			    	_delay = sp.getInt("changeDelay", 0);
			    	cbAuto_bluetooth = sp.getInt("cbAuto_blue", 1);
	    			cbPos1_bluetooth = sp.getInt("cbPos1_blue", 1);
	    			cbPos2_bluetooth = sp.getInt("cbPos2_blue", 1);
	    			cbProx_bluetooth = sp.getInt("cbProx_blue", 1);
	    			_killScreenActive = sp.getBoolean("killScreenActive", true);
	    			_killScreenColor = sp.getInt("killScreenColor", 175);
	    			_isCarDockSettingActive = sp.getBoolean("carDockKey", false);
	    			_cb_notif_shortcuts = sp.getBoolean("cbNotificationShortcuts", false);
		    	
		    
		    }

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Locks on the activity so the three axes are written together; event.values holds
			// acceleration along the device x, y and z axes in m/s², including gravity.
			synchronized (this) {
				  if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				   x = event.values[0];
				   y = event.values[1];
				   z = event.values[2]; 
				   
				  }
			}
			
		}
}
