/*
 * Keeps the widget in step with the stored "master" value, which is 1 for on. Every broadcast
 * first reloads that value and the status bar option. A tap arrives as the WIDGET_UPDATE action
 * that the widget's own pending intent sends. It flips the value, saves it, redraws the widget and
 * rebuilds the notifications. A system update or a WIDGET_REFRESH broadcast only redraws.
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

/**
 * Widget of the "master" speakerphone volume switch; a tap flips it, an update or refresh redraws
 * it from the stored value.
 */
public class VolumeWidget extends AppWidgetProvider {

	/**
	 * Copies of stored values, reloaded at the start of each onReceive, so they never carry a
	 * value across broadcasts.
	 */
	static int buttonStateSpeakerphone = 0;
	static int notificationStatusBarCheckBox = 0;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		LoadPreferences(context);
		if (action.equals("cn.sqj7vx.unrxo.WIDGET_UPDATE")) {

			// 1 becomes 0, and any other value becomes 1.
			buttonStateSpeakerphone = (buttonStateSpeakerphone == 1) ? 0 : 1;
			Util.SavePreference(context, "master", buttonStateSpeakerphone);
			volumeUpdate(context);

			// The status bar notification is rebuilt only when its option is stored as 1.
			if (notificationStatusBarCheckBox == 1) {
				new Notifications(context).notificationsONOFF(false);
			}
			// The shortcut notification is rebuilt on every tap, so its volume icon shows the new
			// value.
			new NotificationShortcuts(context);

		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
				|| action.equals("cn.sqj7vx.unrxo.WIDGET_REFRESH")) {

			volumeUpdate(context);
		}
	}

	private void volumeUpdate(Context context) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.volume_widget_layout);

		Intent intent = new Intent(context, VolumeWidget.class);
		intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
		// Request code 0 with FLAG_UPDATE_CURRENT makes every redraw reuse the same pending
		// intent.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.iv_volumeWidget, pi);

		if (buttonStateSpeakerphone == 1) {
			views.setImageViewResource(R.id.iv_volumeWidget, R.drawable.volume_on_small);
		} else {
			views.setImageViewResource(R.id.iv_volumeWidget, R.drawable.volume_off_small);
		}

		ComponentName cn = new ComponentName(context, VolumeWidget.class);
		// Updating by ComponentName redraws every placed copy of this widget at once.
		AppWidgetManager.getInstance(context).updateAppWidget(cn, views);
	}

	public void LoadPreferences(Context context) {

		SharedPreferences sp = context.getSharedPreferences("key", Context.MODE_PRIVATE);

		notificationStatusBarCheckBox = sp.getInt("statusBar", 0);
		// Both default to 0, so with nothing saved the widget shows off.
		buttonStateSpeakerphone = sp.getInt("master", 0);
	}
}
