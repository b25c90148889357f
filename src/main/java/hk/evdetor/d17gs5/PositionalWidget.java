/*
 * Toggles an on/off setting stored under "hzkey" from a home screen widget, but only once a
 * position has been saved. System widget updates and refresh broadcasts start
 * PositionalWidgetService. The custom update action, sent by the widget's own click, loads
 * preferences into static fields, toggles and redraws, then refreshes the status bar notification.
 */
package hk.evdetor.d17gs5;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.Toast;

import hk.evdetor.d17gs5.statusbar.notifications.NotificationShortcuts;

public class PositionalWidget extends AppWidgetProvider {

	static int buttonStatePositional1 = 0;
	static int notificationStatusBarCheckBox = 0;

	/**
	 * Saved float values that LoadPreferences overwrites before each toggle.
	 */
	static float x = 0;
	static float y = 0;
	static float z = 0;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			// Start the service
			context.startService(new Intent(context, PositionalWidgetService.class));

		} else if (action.equals("cn.sqj7vx.unrxo.WIDGET_UPDATE")) {

			LoadPreferences(context);
			positionalUpdate(context);

		} else if (action.equals("cn.sqj7vx.unrxo.WIDGET_REFRESH")) {

			context.startService(new Intent(context, PositionalWidgetService.class));

		}
	}

	private void positionalUpdate(Context context) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.positional_widget_layout);

		Intent intent = new Intent(context, PositionalWidget.class);
		intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");

		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.iv_positional_widget, pi);

		// A position counts as missing when any of x, y or z is exactly 0, including the 0 default
		// for keys never saved. In that case only a toast appears and "hzkey" is not changed. For
		// example, x=1.2, y=0, z=9.8 is treated as unset.
		if (x == 0 || y == 0 || z == 0) {

			Toast.makeText(context, context.getString(R.string.toast_no_position_set), Toast.LENGTH_SHORT).show();

		} else {
			
			// A stored 1 becomes off and saves 0; any other value becomes on and saves 1.
			if (buttonStatePositional1 == 1) {

				views.setImageViewResource(R.id.iv_positional_widget, R.drawable.positional_off_small);

				// update preferences
				Util.SavePreference(context, "hzkey", 0);

			} else {

				views.setImageViewResource(R.id.iv_positional_widget, R.drawable.positional_on_small);

				// update preferences
				Util.SavePreference(context, "hzkey", 1);
			}

		}

		ComponentName cn = new ComponentName(context, PositionalWidget.class);
		AppWidgetManager.getInstance(context).updateAppWidget(cn, views);

		// notificationCheck uses the status bar value loaded before the toggle, while
		// Notifications reads the preferences again itself.
		notificationCheck(context);

		new NotificationShortcuts(context);

	}

	private void notificationCheck(Context context) {
		if (notificationStatusBarCheckBox == 1) {

			Notifications n = new Notifications(context);
			n.notificationsONOFF(false);
		}

	}

	public void LoadPreferences(Context context) {

		SharedPreferences sp = context.getSharedPreferences("key", Context.MODE_PRIVATE);

		notificationStatusBarCheckBox = sp.getInt("statusBar", 0);
		buttonStatePositional1 = sp.getInt("hzkey", 0);

		x = sp.getFloat("floatX", 0);
		y = sp.getFloat("flaotY", 0);
		z = sp.getFloat("floatZ", 0);

	}
}
