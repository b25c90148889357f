/*
 * Lets the user choose when the status bar notification appears, using two radio buttons. The
 * stored "notification_pref" value picks the initially checked button, and each click saves the
 * button's numeric tag as the new value. On pause the notification is re-evaluated with that value
 * if the status bar option is on.
 */
package hk.evdetor.d17gs5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class DialogActivity extends Activity {

	static String NOTIF_PREF_KEY = "notification_pref";

	int notificationStatusBarCheckBox;
	int notificationPref = 0;

	RadioButton rb_always;
	RadioButton rb_sometimes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_layout);

		rb_always = (RadioButton) findViewById(R.id.rb_always);
		rb_sometimes = (RadioButton) findViewById(R.id.rb_sometimes);

		rb_always.setOnClickListener(listener);
		rb_sometimes.setOnClickListener(listener);

		// Preferences must load first, because LoadSettings reads notificationPref.
		LoadPreferences();

		LoadSettings();

	}

	/**
	 * Show the loaded preference in the radio buttons
	 */

	private void LoadSettings() {

		// Only 1 checks rb_always; 0, the default, or 2 checks rb_sometimes.
		if (notificationPref == 1)

			rb_always.setChecked(true);

		else

			rb_sometimes.setChecked(true);

	}

	public void LoadPreferences() {

		SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);
		notificationPref = sp.getInt(NOTIF_PREF_KEY, 0);
		notificationStatusBarCheckBox = sp.getInt("statusBar", 0);

	}

	@Override
	public void onPause() {
		super.onPause();

		if (notificationStatusBarCheckBox == 1) {
			// restore notification if needed
			Notifications n = new Notifications(getApplicationContext());
			n.notificationsONOFF(false);
		}
	}

	// the radio group.
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			RadioButton rb = (RadioButton) v;
			// The tag must be a numeric string, or parseInt throws. Tag 1 clears rb_sometimes and
			// tag 2 clears rb_always, so the pair acts as one group; any other tag is still saved.
			int TAG = Integer.parseInt(rb.getTag().toString());
			switch (TAG) {

			case 1:

				rb_sometimes.setChecked(false);
				break;

			case 2:

				rb_always.setChecked(false);
				break;
			}

			Util.SavePreference(getApplicationContext(), NOTIF_PREF_KEY, TAG);

		}
	};

}
