/*
 * Drives the five home-screen widget providers through broadcasts. A tap action flips the
 * preference key that a widget stands for and redraws its image, and a refresh action redraws from
 * the stored value. The position widgets refuse a tap when no position is stored. tapAndRefresh
 * runs this cycle for one provider and checks images with
 * SpeakerphoneVolumeControlActivityTest.image.
 */
package hk.evdetor.d17gs5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetManagerShadow.class)
public class WidgetsTest {

	/**
	 * TAP plays a tap on a widget; REFRESH asks the widgets to redraw from the stored preferences.
	 */
	static final String TAP = "cn.sqj7vx.unrxo.WIDGET_UPDATE";
	static final String REFRESH = "cn.sqj7vx.unrxo.WIDGET_REFRESH";

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("key", 0);
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/**
	 * Setting the class sends the broadcast to that provider only; idling the main looper delivers
	 * it and runs the work it posts.
	 */
	void deliver(Class<?> provider, String action) {
		app.sendBroadcast(new Intent(action).setClass(app, provider));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a tap flips the key and its image; a refresh draws the stored value, through the service if any
	void tapAndRefresh(Class<? extends AppWidgetProvider> provider, Class<? extends Service> service,
			int layout, int view, String key, int on, int off) {
		// The key starts absent, so two taps take it from 0 to 1 and back to 0, with the on image
		// and then the off image.
		int id = widgets.createWidget(provider, layout);

		deliver(provider, TAP);
		assertEquals(key, 1, prefs.getInt(key, -1));
		assertEquals(key, on, SpeakerphoneVolumeControlActivityTest.image(widgets, id, view));
		deliver(provider, TAP);
		assertEquals(key, 0, prefs.getInt(key, -1));
		assertEquals(key, off, SpeakerphoneVolumeControlActivityTest.image(widgets, id, view));

		// The value changes behind the widget, so only the refresh can bring back the on image.
		prefs.edit().putInt(key, 1).commit();
		deliver(provider, REFRESH);
		// For the four providers with a service, a refresh starts that service. Robolectric does
		// not run started services, so the test takes the started intent and runs the service's
		// create and start command itself, with flags 0 and start id 1. The image is checked only
		// after that.
		if (service != null) {
			assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			Robolectric.buildService(service).create().startCommand(0, 1);
		}
		assertEquals(key, on, SpeakerphoneVolumeControlActivityTest.image(widgets, id, view));
	}

	@Test
	public void eachWidgetFlipsOnTapAndRedrawsOnRefresh() {
		// Stored position floats let the two position widgets accept their taps.
		prefs.edit().putFloat("floatX", 1).putFloat("flaotY", 2).putFloat("floatZ", 9)
				.putFloat("floatJ", 3).putFloat("flaotK", 4).putFloat("floatL", 5).commit();
		// VolumeWidget has no service, so its refresh must redraw directly.
		tapAndRefresh(VolumeWidget.class, null, R.layout.volume_widget_layout, R.id.iv_volumeWidget, "master", R.drawable.volume_on_small, R.drawable.volume_off_small);
		tapAndRefresh(AutoWidget.class, AutoWidgetService.class, R.layout.auto_widget_layout, R.id.iv_autoWidget, "apkey", R.drawable.auto_on_small, R.drawable.auto_off_small);
		tapAndRefresh(PositionalWidget.class, PositionalWidgetService.class, R.layout.positional_widget_layout, R.id.iv_positional_widget, "hzkey", R.drawable.positional_on_small, R.drawable.positional_off_small);
		tapAndRefresh(PositionalWidget2.class, PositionalWidgetService2.class, R.layout.positional_widget_layout2, R.id.iv_positional2, "pokey", R.drawable.positional_on_small2, R.drawable.positional_off_small2);
		tapAndRefresh(ProxWidget.class, ProxWidgetService.class, R.layout.prox_widget_layout, R.id.iv_proxWidget, "prox", R.drawable.prox_on_small, R.drawable.prox_off_small);
	}

	@Test
	public void volumeWidgetRedrawsOnAppWidgetUpdate() {
		int id = widgets.createWidget(VolumeWidget.class, R.layout.volume_widget_layout);
		prefs.edit().putInt("master", 1).commit();

		// The system update broadcast redraws the stored value without flipping it, so master
		// stays 1.
		deliver(VolumeWidget.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		assertEquals(R.drawable.volume_on_small, SpeakerphoneVolumeControlActivityTest.image(widgets, id, R.id.iv_volumeWidget));
		assertEquals(1, prefs.getInt("master", -1));
	}

	@Test
	public void positionWidgetsRefuseATapWithoutRecordedPosition() {
		deliver(PositionalWidget.class, TAP);
		deliver(PositionalWidget2.class, TAP);

		// Neither key holds 1 afterwards; an absent key counts as 0 in the sum.
		assertEquals(0, prefs.getInt("hzkey", 0) + prefs.getInt("pokey", 0));
		assertEquals(app.getString(R.string.toast_no_position_set), ShadowToast.getTextOfLatestToast());
	}
}
