/*
 * Lets the user pick a voice-call volume on a seek bar and switch five on/off options, keeping
 * each choice as an int in the private "key" SharedPreferences file. onCreate binds the views,
 * restores saved state and attaches listeners; each toggle then writes its own key and moves its
 * padding to match. onResume reloads state and registers a receiver so a refresh broadcast reloads
 * it again while visible; onPause pushes the current states to five home-screen widgets and
 * unregisters that receiver. The static fields are shared state filled by LoadPreferences, which
 * must run before LoadToggleButtons or the widget update read them.
 */
package hk.evdetor.d17gs5;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rating.prompt.AppRater;

import hk.evdetor.d17gs5.statusbar.notifications.NotificationShortcuts;

import app.launcher.ServiceStarter;

public class SpeakerphoneVolumeControlActivity extends SherlockActivity {

	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate(long) by vibe().
	 */
	static int VIB_AMOUNT = 50;

	/**
	 * Padding given to the left of a checked toggle or the right of an unchecked one; onCreate
	 * replaces the 70 with the converted 75 before any button is padded.
	 */
	static int BUTTON_PADDING = 70;

	/**
	 * Views are held in static fields so the listener, receiver and load methods share them; each
	 * onCreate rebinds them to the new layout.
	 */
	static SeekBar sb_speakerphoneVolume;
	static ToggleButton tb_autoSP;
	static ToggleButton tb_speakerphoneSP;
	static ToggleButton tb_positionalSP1;
	static ToggleButton tb_positionalSP2;
	static ToggleButton tb_prox;

	static AudioManager audioManager = null;

	//button state storage
	static int buttonStateSpeakerphone;
	/**
	 * States are 0 for off and nonzero for on; LoadToggleButtons treats any nonzero as checked,
	 * while volumeUpdate shows the "on" image only for exactly 1.
	 */
	static int buttonStateAuto;
	static int buttonStatePositional1;
	static int buttonStatePositional2;
	static int buttonStateProx;

	//notificationBar state storage
	static int notificationStatusBarCheckBox;

	//position state storage
	static float x;
	/**
	 * x, y, z and j, k, l are two saved positions; a position counts as unset only when all three
	 * of its values are exactly 0, which blocks switching on the matching positional toggle.
	 */
	static float y;
	static float z;
	static float j;
	static float k;
	static float l;

	/**
	 * Decides whether onCreate starts BluetoothService; it reads as true when never saved.
	 */
	static boolean isCheckboxChecked;

	private Vibrator vib;

	/**
	 * Optional text shown as a toast when positional toggle 1 or 2 is switched on; an empty string
	 * shows nothing.
	 */
	String pos_hint1 = "";
	String pos_hint2 = "";

	//various onCreate tasks go here
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ServiceStarter.initialize(this);

		// Must be set before the seek bar maximum is taken from the voice-call stream below.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		//linking buttons/seekbar to widgets
		sb_speakerphoneVolume = (SeekBar)findViewById(R.id.sb_speakerPhone);
		tb_speakerphoneSP = (ToggleButton)findViewById(R.id.tb_masterSP);
		tb_autoSP = (ToggleButton)findViewById(R.id.tb_autoSP);
		tb_positionalSP1 = (ToggleButton)findViewById(R.id.tb_horizontalSP);
		tb_positionalSP2 = (ToggleButton)findViewById(R.id.btn_position2);
		tb_prox = (ToggleButton)findViewById(R.id.tb_prox);

		//conversion of padding sizes
		BUTTON_PADDING = Util.ConvertToDp(getApplicationContext(), 75);

		//loading saved shared prefs/buttons
		LoadPreferences();
		// Restoring happens before the toggle listeners are attached, so the setChecked calls here
		// do not save, vibrate or show toasts; LoadPreferences also sets the seek bar before its
		// listener exists.
		LoadToggleButtons();

		//listeners
		tb_speakerphoneSP.setOnCheckedChangeListener(toggleButton_Listener);
		tb_autoSP.setOnCheckedChangeListener(toggleButton_Listener);
		tb_positionalSP1.setOnCheckedChangeListener(toggleButton_Listener);
		tb_positionalSP2.setOnCheckedChangeListener(toggleButton_Listener);
		tb_prox.setOnCheckedChangeListener(toggleButton_Listener);

		//vibration
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		//setting the seek bar max values
		sb_speakerphoneVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)+1);

		//starting bluetooth service
		if (isCheckboxChecked) {
			//start service
			Intent i = new Intent(getApplicationContext(), BluetoothService.class);
			startService(i);
		}

		// With the max set to the stream maximum plus one, a stream maximum of 5 gives a bar of 0
		// to 6; since 0 is pushed up to 1, values from 1 to 6 can be saved.
		sb_speakerphoneVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar)  {
				vibe();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// setProgress(1) calls this method again with fromUser false, so neither the drag
				// to 0 nor the bump writes spkey and the last saved value stays.
				if (progress<1) { //disallow value <1
					sb_speakerphoneVolume.setProgress(progress+1);
				}
				// Only user drags to a nonzero value are saved; programmatic changes, such as the
				// one in LoadPreferences, are not.
				if (progress!=0 && fromUser==true) {
					Util.SavePreference(getApplicationContext(), "spkey", progress);
				}
			}
		});

		AppRater.appLaunched(this);
	}


	//saves the toggle state and adjusts the button padding
	private CompoundButton.OnCheckedChangeListener toggleButton_Listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// The tag set on each toggle in the layout selects the branch; a tag that is not an
			// integer throws NumberFormatException, and one outside 1 to 5 skips the switch yet
			// still runs the steps after it.
			final ToggleButton cb = (ToggleButton)buttonView;
			int TAG = Integer.parseInt(cb.getTag().toString());

			switch(TAG) {
			// Checked buttons are padded on the left and unchecked on the right, the same rule
			// LoadToggleButtons applies on restore.
			case 1:
				if (isChecked) {
					Util.SavePreference(getApplicationContext(), "master", 1);
					tb_speakerphoneSP.setPadding(BUTTON_PADDING, 0, 0, 0);
				} else {
					Util.SavePreference(getApplicationContext(), "master", 0);
					tb_speakerphoneSP.setPadding(0, 0, BUTTON_PADDING, 0);
				}
				break;
			case 2:
				if (isChecked) {
					Util.SavePreference(getApplicationContext(), "apkey", 1);
					tb_autoSP.setPadding(BUTTON_PADDING, 0, 0, 0);
				} else {
					Util.SavePreference(getApplicationContext(), "apkey", 0);
					tb_autoSP.setPadding(0, 0, BUTTON_PADDING, 0);
				}
				break;
			case 3:
				// A positional toggle needs a saved position; setChecked(false) calls this
				// listener again with isChecked false, and since the position is still unset that
				// call lands here too, so hzkey is never written.
				if (x == 0 && y == 0 && z == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_no_position_set), Toast.LENGTH_SHORT).show();
					tb_positionalSP1.setChecked(false);
				} else if (isChecked) {
					Util.SavePreference(getApplicationContext(), "hzkey", 1);
					tb_positionalSP1.setPadding(BUTTON_PADDING, 0, 0, 0);
					if (pos_hint1.length() > 0) {
						Toast.makeText(getApplicationContext(), pos_hint1,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Util.SavePreference(getApplicationContext(), "hzkey", 0);
					tb_positionalSP1.setPadding(0, 0, BUTTON_PADDING, 0);
				}

				break;
			case 4:
				// Same guard as case 3 but for the second position, so pokey stays untouched while
				// j, k and l are all 0.
				if (j == 0 && k == 0 && l == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_no_position_set), Toast.LENGTH_SHORT).show();
					tb_positionalSP2.setChecked(false);
				} else if (isChecked) {
					Util.SavePreference(getApplicationContext(), "pokey", 1);
					tb_positionalSP2.setPadding(BUTTON_PADDING, 0, 0, 0);
					if (pos_hint2.length() > 0) {
						Toast.makeText(getApplicationContext(), pos_hint2, 
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Util.SavePreference(getApplicationContext(), "pokey", 0);
					tb_positionalSP2.setPadding(0, 0, BUTTON_PADDING, 0);
				}

				break;
			case 5:
				if (isChecked) {
					Util.SavePreference(getApplicationContext(), "prox", 1);
					tb_prox.setPadding(BUTTON_PADDING, 0, 0, 0);
				} else {
					Util.SavePreference(getApplicationContext(), "prox", 0);
					tb_prox.setPadding(0, 0, BUTTON_PADDING, 0);
				}
				break;
			}
			// These steps run after every branch, including the blocked positional cases; the
			// NotificationShortcuts object is created and then dropped.
			notificationCheck();
			vibe();

			new NotificationShortcuts(getApplicationContext());
		}
	};


	//various tasks to do when the app comes to the forefront
	@Override
	public void onResume() {
		super.onResume();
		LoadPreferences();
		// Listeners are attached by now, so any toggle whose saved state changed while paused
		// fires toggleButton_Listener, which writes the same value back and vibrates.
		LoadToggleButtons();

		//listens for refresh broadcasts
		try {
			// Paired with the unregister in onPause, so refreshes are only handled while the
			// screen is in front; a failure is logged rather than thrown.
			registerReceiver(shortcutReceiver, 
					new IntentFilter("cn.sqj7vx.unrxo.WIDGET_REFRESH"));
		} catch (Exception e) {
			Util.log("exception with registering receiver: " + e);
		}
	}


	//various tasks to do when the app exits the forefront
	@Override
	public void onPause() {
		super.onPause();

		//updating widgets
		RemoteViews views;

		//Volume Widget update
		views = new RemoteViews(getPackageName(), R.layout.volume_widget_layout);
		// Each call reloads preferences before building its views, so the widgets get the latest
		// saved states; the string selects the widget class and image ids.
		volumeUpdate(views, "volume");

		//Auto Widget update
		views = new RemoteViews(getPackageName(), R.layout.auto_widget_layout);
		volumeUpdate(views, "auto");

		//position widget update
		views = new RemoteViews(getPackageName(), R.layout.positional_widget_layout);
		volumeUpdate(views, "position1");

		//position widget2 update
		views = new RemoteViews(getPackageName(), R.layout.positional_widget_layout2);
		volumeUpdate(views, "position2");

		//Proximity Widget update
		views = new RemoteViews(getPackageName(), R.layout.prox_widget_layout);
		volumeUpdate(views, "prox");

		try {
			// If registration failed in onResume, unregistering throws IllegalArgumentException,
			// which is caught and logged here.
			unregisterReceiver(shortcutReceiver);
		} catch (Exception e) {
			Util.log("exception with unregistering receiver: " + e);
		}

	}

	//reloads the buttons when a refresh is broadcast
	private BroadcastReceiver shortcutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action is handled; it reloads the saved states into the static
			// fields and repaints the toggles.
			if(intent.getAction().equals("cn.sqj7vx.unrxo.WIDGET_REFRESH")) {
				LoadPreferences();
				LoadToggleButtons();
				Util.log("in receiver");
			}
		}
	};

	/**
	 * Item ids are the values onOptionsItemSelected switches on, while the third argument sets
	 * display order, so the overflow lists settings, share, about, site and rate in that order.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One item for each case in onOptionsItemSelected.
		menu.add(0,3,3, getString(R.string.menu_settings)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(0,5,4, getString(R.string.menu_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(0,2,5, getString(R.string.menu_about)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(0,1,6, getString(R.string.menu_site)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(0,4,7, getString(R.string.menu_rate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 1:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/speakerphonecontrol"));
			startActivity(browserIntent);
			return true;
		case 2:
			Intent myIntent = new Intent(getApplicationContext(), About.class);
			// Request code 0 is used for both screens; overridePendingTransition must follow the
			// start call to apply the fade to this transition.
			startActivityForResult(myIntent, 0);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			return true;
		case 3:
			Intent myIntent2 = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivityForResult(myIntent2, 0);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			return true;
		case 4:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(getString(R.string.android_market_link)));
			startActivity(i);
			return true;
		case 5:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + " ");
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
			return true;
		default: 
			// Unknown ids return false so the framework can handle the item.
			return false;
		}
	}


	/**
	 * Defaults when a key is missing: volume 3, toggles 0, positions 0, Bluetooth flag true, hints
	 * empty. sb_speakerphoneVolume must already be bound, since the saved volume is applied to it
	 * here.
	 */
	public void LoadPreferences() {
		SharedPreferences settings = getSharedPreferences("key", MODE_PRIVATE);

		//loading seek bar position
		int desiredSpeakerphoneVolume = settings.getInt("spkey", 3);
		// A listener attached at this point sees fromUser false, so this does not re-save spkey; a
		// saved 0 would be bumped to 1 by it.
		sb_speakerphoneVolume.setProgress(desiredSpeakerphoneVolume);

		//loading button presses
		buttonStateSpeakerphone = settings.getInt("master", 0);
		buttonStateAuto = settings.getInt("apkey", 0);
		buttonStatePositional1 = settings.getInt("hzkey", 0);
		buttonStatePositional2 = settings.getInt("pokey", 0);
		buttonStateProx = settings.getInt("prox", 0);

		//loading notification bar button states
		notificationStatusBarCheckBox = settings.getInt("statusBar", 0);

		//loading position grid locations
		x = settings.getFloat("floatX", 0);
		y = settings.getFloat("flaotY", 0);
		z = settings.getFloat("floatZ", 0);
		j = settings.getFloat("floatJ", 0);
		k = settings.getFloat("flaotK", 0);
		l = settings.getFloat("floatL", 0);

		isCheckboxChecked = settings.getBoolean("ischeckboxchecked", true);

		pos_hint1 = settings.getString("p1key", "");
		pos_hint2 = settings.getString("p2key", "");
	}


	//setting the buttons depending on what was saved
	private void LoadToggleButtons() {

		// Each of the five blocks applies the same rule: 0 unchecks and pads right, anything else
		// checks and pads left.
		if (buttonStateSpeakerphone==0){
			tb_speakerphoneSP.setChecked(false);
			tb_speakerphoneSP.setPadding(0,0, BUTTON_PADDING, 0); 
		} else {
			tb_speakerphoneSP.setChecked(true);
			tb_speakerphoneSP.setPadding(BUTTON_PADDING,0,0, 0); 
		}

		if (buttonStateAuto==0){
			tb_autoSP.setChecked(false);
			tb_autoSP.setPadding(0,0, BUTTON_PADDING, 0); 
		} else {
			tb_autoSP.setChecked(true);
			tb_autoSP.setPadding(BUTTON_PADDING,0,0, 0); 
		}

		if (buttonStatePositional1==0){
			tb_positionalSP1.setChecked(false);
			tb_positionalSP1.setPadding(0,0, BUTTON_PADDING, 0); 
		} else {
			tb_positionalSP1.setChecked(true);
			tb_positionalSP1.setPadding(BUTTON_PADDING,0,0, 0); 
		}

		if (buttonStatePositional2==0){
			tb_positionalSP2.setChecked(false);
			tb_positionalSP2.setPadding(0,0, BUTTON_PADDING, 0); 
		} else {
			tb_positionalSP2.setChecked(true);
			tb_positionalSP2.setPadding(BUTTON_PADDING,0,0, 0); 
		}	

		if (buttonStateProx==0){
			tb_prox.setChecked(false);
			tb_prox.setPadding(0,0, BUTTON_PADDING, 0); 
		} else {
			tb_prox.setChecked(true);
			tb_prox.setPadding(BUTTON_PADDING,0,0, 0); 
		}		
	}


	//updating widgets under various scenarios
	private void volumeUpdate(RemoteViews views, String s) {
		// Refreshes the static states so the images below reflect what is saved now.
		LoadPreferences();

		// The strings are compared by reference; this matches because onPause passes literals,
		// which Java interns, so they are the same objects as these; any other value updates
		// nothing.
		if (s=="volume") { //this is for the volume widget 

			//adds on click functionality
			Intent active = new Intent(getApplicationContext(), VolumeWidget.class);
			active.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
			// Tapping the widget sends WIDGET_UPDATE as a broadcast to the widget class itself;
			// request code 0 and no flags are used, and each branch targets a different class.
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0 /*no requestCode*/, active, 0 /*no flags*/);
			views.setOnClickPendingIntent(R.id.iv_volumeWidget, actionPendingIntent);

			//sets correct image
			if (buttonStateSpeakerphone == 1) {
				views.setImageViewResource(R.id.iv_volumeWidget, R.drawable.volume_on_small);
			} else {
				views.setImageViewResource(R.id.iv_volumeWidget, R.drawable.volume_off_small);
			}

			// Instruct the widget manager to update the widget
			ComponentName cn = new ComponentName(this, VolumeWidget.class);
			// Updating by ComponentName replaces the views of every placed instance of this widget
			// provider.
			AppWidgetManager.getInstance(this).updateAppWidget (cn,views);
		} else if (s=="auto") { //this is for the auto widget
			//adds on click functionality
			Intent active = new Intent(getApplicationContext(), AutoWidget.class);
			active.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0 /*no requestCode*/, active, 0 /*no flags*/);
			views.setOnClickPendingIntent(R.id.iv_autoWidget, actionPendingIntent);

			//sets correct image
			if (buttonStateAuto == 1) {
				views.setImageViewResource(R.id.iv_autoWidget, R.drawable.auto_on_small);
			} else {
				views.setImageViewResource(R.id.iv_autoWidget, R.drawable.auto_off_small);
			}

			// Instruct the widget manager to update the widget
			ComponentName cn = new ComponentName(this, AutoWidget.class);
			AppWidgetManager.getInstance(this).updateAppWidget (cn,views);
		}
		else if (s=="position1") { //this is for the position1 widget
			//adds on click functionality
			Intent active = new Intent(getApplicationContext(), PositionalWidget.class);
			active.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0 /*no requestCode*/, active, 0 /*no flags*/);
			views.setOnClickPendingIntent(R.id.iv_positional_widget, actionPendingIntent);

			//sets correct image
			if (buttonStatePositional1 == 1) {
				views.setImageViewResource(R.id.iv_positional_widget, R.drawable.positional_on_small);
			} else {
				views.setImageViewResource(R.id.iv_positional_widget, R.drawable.positional_off_small);
			}

			//Instruct the widget manager to update the widget
			ComponentName cn = new ComponentName(this, PositionalWidget.class);
			AppWidgetManager.getInstance(this).updateAppWidget (cn,views);
		}
		else if (s=="position2") { //this is for the position widget2
			//adds on click functionality
			Intent active = new Intent(getApplicationContext(), PositionalWidget2.class);
			active.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0 /*no requestCode*/, active, 0 /*no flags*/);
			views.setOnClickPendingIntent(R.id.iv_positional2, actionPendingIntent);

			//sets correct image
			if (buttonStatePositional2 == 1) {
				views.setImageViewResource(R.id.iv_positional2, R.drawable.positional_on_small2);
			} else {
				views.setImageViewResource(R.id.iv_positional2, R.drawable.positional_off_small2);
			}

			//Instruct the widget manager to update the widget
			ComponentName cn = new ComponentName(this, PositionalWidget2.class);
			AppWidgetManager.getInstance(this).updateAppWidget (cn,views);
		}
		else if (s=="prox") { //this is for the prox widget
			//adds on click functionality
			Intent active = new Intent(getApplicationContext(), ProxWidget.class);
			active.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0 /*no requestCode*/, active, 0 /*no flags*/);
			views.setOnClickPendingIntent(R.id.iv_proxWidget, actionPendingIntent);

			//sets correct image
			if (buttonStateProx == 1) {
				views.setImageViewResource(R.id.iv_proxWidget, R.drawable.prox_on_small);
			} else {
				views.setImageViewResource(R.id.iv_proxWidget, R.drawable.prox_off_small);
			}

			// Instruct the widget manager to update the widget
			ComponentName cn = new ComponentName(this, ProxWidget.class);
			AppWidgetManager.getInstance(this).updateAppWidget (cn,views);
		}
	}


	//vibrator 
	@SuppressWarnings("deprecation")
	private void vibe() {
		// vibrate(long) is deprecated on newer API levels, hence the suppressed warning; it needs
		// the VIBRATE permission.
		vib.vibrate(VIB_AMOUNT);
	}


	//switches the notifications off when the status bar option is set
	private void notificationCheck() {
		// Uses the statusBar value from the most recent LoadPreferences rather than reading it
		// again; when it is 1, notificationsONOFF(false) is called on a new Notifications,
		// otherwise nothing happens.
		if (notificationStatusBarCheckBox == 1) {
			Notifications n = new Notifications(getApplicationContext());
			n.notificationsONOFF(false);
		}
	}
}
