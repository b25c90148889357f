/*
 * Full-screen activity that dims the display with a black overlay whose opacity comes from the
 * stored "killScreenColor" value. It closes when its stop button is tapped or when a
 * "KillScreenBroadcast" broadcast arrives. Its receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package hk.evdetor.d17gs5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class KillScreen extends Activity {

	String KILL_SCREEN_COLOR = "killScreenColor";
	String KILL_SCREEN_ACTIVE = "killScreenActive";

	boolean _killScreenActive = true;
	int _killScreenColor;

	Button btn_stop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kill_screen_layout);

		LoadPreferences();

		RelativeLayout parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);

		// The stored value is the alpha channel, 0 to 255; the default 175 gives black at about 69
		// percent opacity.
		parent_layout.setBackgroundColor(Color.argb(_killScreenColor, 0, 0, 0));

		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		IntentFilter iFliter = new IntentFilter("KillScreenBroadcast");
		// Priority 1000 places this receiver early for ordered broadcasts of that action.
		iFliter.setPriority(1000);
		registerReceiver(killReceiver, iFliter);

	}

	private final BroadcastReceiver killReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			finish();

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering is wrapped so that a failure is logged instead of thrown during teardown.
		try {
			unregisterReceiver(killReceiver);
		} catch (Exception e) {
			Util.log("error unregistering receiver: " + e);
		}

	}

	public void LoadPreferences() {

		SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);

		_killScreenColor = sp.getInt(KILL_SCREEN_COLOR, 175);

	}
}
