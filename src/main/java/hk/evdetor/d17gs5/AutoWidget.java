/*
 * Toggles an on/off setting stored under "apkey" from a home screen widget and redraws its icon. A
 * system widget update or the refresh action starts AutoWidgetService, which draws the current
 * state. The custom update action, sent by the widget's own click, reloads the stored values into
 * static fields, flips the state, redraws, and refreshes the status bar notification.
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

import hk.evdetor.d17gs5.statusbar.notifications.NotificationShortcuts;

public class AutoWidget extends AppWidgetProvider {

	/**
	 * Static copies of stored preferences that LoadPreferences overwrites before each toggle.
	 */
	static int buttonStateAuto = 0;
	static int notificationStatusBarCheckBox = 0;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			// Start the service
			context.startService(new Intent(context, AutoWidgetService.class));

		} else if (action.equals("cn.sqj7vx.unrxo.WIDGET_UPDATE")) {

			LoadPreferences(context);
			autoUpdate(context);
		} else if (action.equals("cn.sqj7vx.unrxo.WIDGET_REFRESH")) {

			context.startService(new Intent(context, AutoWidgetService.class));

		}
	}

	private void autoUpdate(Context context) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.auto_widget_layout);

		Intent intent = new Intent(context, AutoWidget.class);
		intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending broadcast across redraws, so
		// each tap sends the custom update action back to this receiver.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.iv_autoWidget, pi);

		// The icon shows the new state: a stored 1 becomes off and saves 0, while 0 or any other
		// value becomes on and saves 1.
		if (buttonStateAuto == 1) {

			views.setImageViewResource(R.id.iv_autoWidget, R.drawable.auto_off_small);

			// update preferences
			Util.SavePreference(context, "apkey", 0);

		} else {

			views.setImageViewResource(R.id.iv_autoWidget, R.drawable.auto_on_small);

			// update preferences
			Util.SavePreference(context, "apkey", 1);
		}

		ComponentName cn = new ComponentName(context, AutoWidget.class);
		AppWidgetManager.getInstance(context).updateAppWidget(cn, views);

		notificationCheck(context);

		new NotificationShortcuts(context);

	}

	private void notificationCheck(Context context) {
		// notificationsONOFF(false) runs only while the status bar option is 1, and it reads all
		// the preferences again itself.
		if (notificationStatusBarCheckBox == 1) {

			Notifications n = new Notifications(context);
			n.notificationsONOFF(false);
		}

	}

	public void LoadPreferences(Context context) {

		SharedPreferences sp = context.getSharedPreferences("key", Context.MODE_PRIVATE);

		notificationStatusBarCheckBox = sp.getInt("statusBar", 0);
		buttonStateAuto = sp.getInt("apkey", 0);

	}
}
