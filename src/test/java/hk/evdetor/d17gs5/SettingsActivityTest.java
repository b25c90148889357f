/*
 * Drives SettingsActivity and DialogActivity and checks what each control writes into the "key"
 * preferences. Each position button saves the latest accelerometer reading: position 1 under
 * floatX, flaotY and floatZ, and position 2 under floatJ, flaotK and floatL, the exact names the
 * code uses. Position names are saved on pause. Each check box, toggle and seek bar writes its own
 * key, and some of them also start or stop BluetoothService or open the notification dialog.
 */
package hk.evdetor.d17gs5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("key", 0);

	@Test
	public void recordsBothPositionsFromTheAccelerometer() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the activity is set up, so the activity finds an
		// accelerometer. The second test leaves it out to reach the refusal path.
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();

		// Each reading is sent just before its button, because a tap saves whatever reading came
		// last.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 9}).setTimestamp(1).build());
		activity.findViewById(R.id.btn_setSensor).performClick();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3, 4, 5}).setTimestamp(2).build());
		activity.findViewById(R.id.btn_setPosition2).performClick();

		// Position 1 comes from the first reading {1, 2, 9} and position 2 from the second {3, 4,
		// 5}.
		assertEquals(1f, prefs.getFloat("floatX", 0), 0);
		assertEquals(2f, prefs.getFloat("flaotY", 0), 0);
		assertEquals(9f, prefs.getFloat("floatZ", 0), 0);
		assertEquals(3f, prefs.getFloat("floatJ", 0), 0);
		assertEquals(4f, prefs.getFloat("flaotK", 0), 0);
		assertEquals(5f, prefs.getFloat("floatL", 0), 0);
		// Saving position 2 ends with the saved-position toast.
		assertEquals(app.getString(R.string.toast_position_saved), ShadowToast.getTextOfLatestToast());

		// back from another screen, the tilt before the tap is the one saved
		controller.pause().resume();
		// After pause and resume, readings still reach the activity, so the next tap saves 6 from
		// the reading sent after resuming.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {6, 7, 8}).setTimestamp(3).build());
		activity.findViewById(R.id.btn_setSensor).performClick();
		assertEquals(6f, prefs.getFloat("floatX", 0), 0);
	}

	@Test
	public void positionTwoIsRefusedWithoutAnAccelerometer() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// With no accelerometer, the tap writes nothing and a toast gives the sensor detection
		// result.
		activity.findViewById(R.id.btn_setPosition2).performClick();

		assertFalse(prefs.contains("floatJ"));
		assertEquals(app.getString(R.string.toast_sensor_detection_result), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savesThePositionNamesOnPause() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();

		((EditText) controller.get().findViewById(R.id.etxt_position1)).setText("Desk");
		((EditText) controller.get().findViewById(R.id.etxt_position2)).setText("Car");
		// The names are written only in onPause, so this step is what stores them.
		controller.pause();

		assertEquals("Desk", prefs.getString("p1key", null));
		assertEquals("Car", prefs.getString("p2key", null));
	}

	@Test
	public void eachOptionSavesItsValue() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Setting up the screen starts BluetoothService with nothing saved, which fits an absent
		// "ischeckboxchecked" counting as on.
		assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// the auto-off toggles store 1 for off
		activity.findViewById(R.id.tb_oncePos1).performClick();
		activity.findViewById(R.id.tb_oncePos2).performClick();
		assertEquals(1, prefs.getInt("cbPos1", -1));
		assertEquals(1, prefs.getInt("cbPos2", -1));

		// One click on each Bluetooth box stores 0 under its key.
		int[] boxes = {R.id.cb_bluetooth_auto, R.id.cb_bluetooth_pos1, R.id.cb_bluetooth_pos2, R.id.cb_bluetooth_prox};
		String[] keys = {"cbAuto_blue", "cbPos1_blue", "cbPos2_blue", "cbProx_blue"};
		for (int i = 0; i < boxes.length; i++) {
			activity.findViewById(boxes[i]).performClick();
			assertEquals(0, prefs.getInt(keys[i], -1));
		}
		// Once all four are cleared, the flag turns false and BluetoothService is stopped.
		// Checking the proximity box alone sets the flag true again.
		assertFalse(prefs.getBoolean("ischeckboxchecked", true));
		assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		activity.findViewById(R.id.cb_bluetooth_prox).performClick();
		assertTrue(prefs.getBoolean("ischeckboxchecked", false));

		activity.findViewById(R.id.cb_notify_statusBar).performClick();
		assertEquals(1, prefs.getInt("statusBar", -1));
		// Turning on the status bar option also opens DialogActivity to choose when the
		// notification shows.
		assertEquals(DialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.cb_notify_volumeChanges).performClick();
		// One click each: volume-change notices store 0 under "flags", the kill screen stores
		// false, and car dock and shortcuts store true.
		assertEquals(0, prefs.getInt("flags", -1));
		activity.findViewById(R.id.cb_killScreen).performClick();
		assertFalse(prefs.getBoolean("killScreenActive", true));
		activity.findViewById(R.id.cb_carDock).performClick();
		assertTrue(prefs.getBoolean("carDockKey", false));
		activity.findViewById(R.id.cb_notify_statusBar_shortcuts).performClick();
		assertTrue(prefs.getBoolean("cbNotificationShortcuts", false));

		SeekBar opacity = (SeekBar) activity.findViewById(R.id.sb_killScreen);
		// The listener is called directly with fromUser true, as a drag would do it. Opacity 100
		// is stored and shown as a black swatch with alpha 100.
		shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 100, true);
		assertEquals(100, prefs.getInt("killScreenColor", -1));
		assertEquals(Color.argb(100, 0, 0, 0), ((ColorDrawable) activity.findViewById(R.id.btn_opacity).getBackground()).getColor());
		SeekBar delay = (SeekBar) activity.findViewById(R.id.sb_delay);
		shadowOf(delay).getOnSeekBarChangeListener().onProgressChanged(delay, 5, true);
		assertEquals(5, prefs.getInt("changeDelay", -1));
		// The label is the number, a space, then the localised word for seconds.
		assertEquals("5 " + app.getString(R.string.settings_seconds), ((TextView) activity.findViewById(R.id.tv_delay)).getText().toString());
	}

	@Test
	public void notificationDialogSavesAlwaysOrOnlyDuringCalls() {
		DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
		RadioButton always = (RadioButton) activity.findViewById(R.id.rb_always);
		RadioButton sometimes = (RadioButton) activity.findViewById(R.id.rb_sometimes);
		// With nothing saved, the dialog opens on "only during calls".
		assertTrue(sometimes.isChecked());

		always.performClick();
		// Always stores 1 and sometimes stores 2, and checking one clears the other.
		assertEquals(1, prefs.getInt(DialogActivity.NOTIF_PREF_KEY, -1));
		assertFalse(sometimes.isChecked());
		sometimes.performClick();
		assertEquals(2, prefs.getInt(DialogActivity.NOTIF_PREF_KEY, -1));
		assertFalse(always.isChecked());
	}
}
