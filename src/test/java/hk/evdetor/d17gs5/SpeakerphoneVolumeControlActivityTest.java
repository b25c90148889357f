/*
 * Checks the speakerphone volume activity under Robolectric. When it opens, it reads its toggles
 * and seek bar from the shared preferences file "key", and it writes them back as the user changes
 * them. It also opens other screens from its menu, redraws the five home-screen widgets when
 * paused, and reloads its toggles on a widget refresh broadcast. Each test builds a fresh activity
 * through start() and reads views by id with toggle(). WidgetsTest also uses the image() helper.
 */
package hk.evdetor.d17gs5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeakerphoneVolumeControlActivityTest {

	/**
	 * Robolectric gives each test a fresh application, so this preferences file starts empty in
	 * every test and holds only what the test itself stores.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("key", 0);

	ActivityController<SpeakerphoneVolumeControlActivity> start() {
		return Robolectric.buildActivity(SpeakerphoneVolumeControlActivity.class).setup();
	}

	ToggleButton toggle(SpeakerphoneVolumeControlActivity activity, int id) {
		return (ToggleButton) activity.findViewById(id);
	}

	@Test
	public void opensWithStoredStatesAndEachToggleSavesItsKey() {
		// The six float values are stored so that the two position toggles are accepted in the
		// loop below; without them a click is refused, as
		// positionToggleWithoutRecordedPositionIsRefused shows.
		prefs.edit().putInt("master", 1).putInt("prox", 1).putInt("spkey", 5)
				.putFloat("floatX", 1).putFloat("flaotY", 2).putFloat("floatZ", 9)
				.putFloat("floatJ", 3).putFloat("flaotK", 4).putFloat("floatL", 5).commit();
		SpeakerphoneVolumeControlActivity activity = start().get();

		assertTrue(toggle(activity, R.id.tb_masterSP).isChecked());
		assertTrue(toggle(activity, R.id.tb_prox).isChecked());
		// "apkey" is not stored, so the auto toggle opens unchecked.
		assertFalse(toggle(activity, R.id.tb_autoSP).isChecked());
		assertEquals(5, ((SeekBar) activity.findViewById(R.id.sb_speakerPhone)).getProgress());

		// ids and keys are paired by index; btn_position2 is read as a ToggleButton too.
		int[] ids = {R.id.tb_masterSP, R.id.tb_autoSP, R.id.tb_horizontalSP, R.id.btn_position2, R.id.tb_prox};
		String[] keys = {"master", "apkey", "hzkey", "pokey", "prox"};
		for (int i = 0; i < ids.length; i++) {
			// A click flips the stored int: master starts at 1 and must end at 0, while apkey,
			// never stored, reads 0 and must end at 1. The key is the assertion message, so a
			// failure names it.
			int before = prefs.getInt(keys[i], 0);
			toggle(activity, ids[i]).performClick();
			assertEquals(keys[i], 1 - before, prefs.getInt(keys[i], -1));
		}
	}

	@Test
	public void positionToggleWithoutRecordedPositionIsRefused() {
		SpeakerphoneVolumeControlActivity activity = start().get();

		toggle(activity, R.id.tb_horizontalSP).performClick();
		toggle(activity, R.id.btn_position2).performClick();

		// With no stored position floats, both clicks leave the toggles unchecked and write
		// neither key, and a toast gives the reason.
		assertFalse(toggle(activity, R.id.tb_horizontalSP).isChecked());
		assertFalse(toggle(activity, R.id.btn_position2).isChecked());
		assertFalse(prefs.contains("hzkey") || prefs.contains("pokey"));
		assertEquals(app.getString(R.string.toast_no_position_set), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seekBarSavesOnlyUserMadeVolumesAboveZero() {
		SpeakerphoneVolumeControlActivity activity = start().get();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_speakerPhone);
		// The listener is called directly because only a direct call can pass fromUser as true.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();

		listener.onProgressChanged(bar, 4, true);
		assertEquals(4, prefs.getInt("spkey", -1));

		// Zero is refused: the bar is moved to 1 and the stored volume stays at 4, neither 0 nor
		// 1.
		listener.onProgressChanged(bar, 0, true);
		assertEquals(1, bar.getProgress());
		assertEquals(4, prefs.getInt("spkey", -1));
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		SpeakerphoneVolumeControlActivity activity = start().get();

		// clickMenuItem takes menu item ids; each getNextStartedActivity call removes the intent
		// it returns, so every click is checked before the next.
		assertTrue(shadowOf(activity).clickMenuItem(3));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(5));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share item wraps an ACTION_SEND intent in a chooser, so the inner intent is read
		// from EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertTrue(shadowOf(activity).clickMenuItem(2));
		assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(1));
		assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		assertTrue(shadowOf(activity).clickMenuItem(4));
		assertEquals(app.getString(R.string.android_market_link), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(shadows = WidgetManagerShadow.class)
	public void leavingRedrawsTheFiveWidgets() {
		// WidgetManagerShadow, set by the @Config above, lets updates addressed by provider reach
		// the widgets created here.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int volume = widgets.createWidget(VolumeWidget.class, R.layout.volume_widget_layout);
		int auto = widgets.createWidget(AutoWidget.class, R.layout.auto_widget_layout);
		int position1 = widgets.createWidget(PositionalWidget.class, R.layout.positional_widget_layout);
		int position2 = widgets.createWidget(PositionalWidget2.class, R.layout.positional_widget_layout2);
		int prox = widgets.createWidget(ProxWidget.class, R.layout.prox_widget_layout);
		// All five keys are stored as 1, so each widget must show its on image after the pause.
		prefs.edit().putInt("master", 1).putInt("apkey", 1).putInt("hzkey", 1).putInt("pokey", 1).putInt("prox", 1).commit();

		start().pause();

		assertEquals(R.drawable.volume_on_small, image(widgets, volume, R.id.iv_volumeWidget));
		assertEquals(R.drawable.auto_on_small, image(widgets, auto, R.id.iv_autoWidget));
		assertEquals(R.drawable.positional_on_small, image(widgets, position1, R.id.iv_positional_widget));
		assertEquals(R.drawable.positional_on_small2, image(widgets, position2, R.id.iv_positional2));
		assertEquals(R.drawable.prox_on_small, image(widgets, prox, R.id.iv_proxWidget));
	}

	/**
	 * Returns the drawable resource id that a widget's image view was created from, so a test can
	 * tell which on or off picture the widget shows.
	 */
	static int image(ShadowAppWidgetManager widgets, int widgetId, int viewId) {
		ImageView view = (ImageView) widgets.getViewFor(widgetId).findViewById(viewId);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void widgetRefreshReloadsTheToggles() {
		SpeakerphoneVolumeControlActivity activity = start().get();
		// The value changes after the activity has read its toggles, so only the reload on the
		// broadcast can check the auto toggle.
		prefs.edit().putInt("apkey", 1).commit();

		app.sendBroadcast(new Intent("cn.sqj7vx.unrxo.WIDGET_REFRESH"));
		// The broadcast is only delivered when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(toggle(activity, R.id.tb_autoSP).isChecked());
	}
}
