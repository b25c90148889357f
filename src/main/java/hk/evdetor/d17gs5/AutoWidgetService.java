/*
 * Draws the auto widget to match the stored "apkey" state without changing it. It reads
 * preferences into static fields, builds the icon and click action, and pushes the views to every
 * AutoWidget instance. It then refreshes the notification and stops itself. AutoWidget starts it
 * on system widget updates and on refresh broadcasts.
 */
package hk.evdetor.d17gs5;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import hk.evdetor.d17gs5.statusbar.notifications.NotificationShortcuts;

public class AutoWidgetService extends Service {

	static int buttonStateAuto = 0;
	static int notificationStatusBarCheckBox = 0;

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LoadPreferences();

		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.auto_widget_layout);

		autoUpdate(views);

		// stopSelf follows the synchronous redraw, and START_NOT_STICKY keeps the system from
		// recreating the service after it is killed.
		stopSelf();

		return Service.START_NOT_STICKY;
	}

	private void autoUpdate(RemoteViews views) {

		// The click target is the same custom update broadcast that AutoWidget builds, so tapping
		// a widget drawn here reaches AutoWidget's toggle.
		Intent intent = new Intent(this.getApplicationContext(), AutoWidget.class);
		intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
		PendingIntent pi = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.iv_autoWidget, pi);

		// Unlike the toggle in AutoWidget, a stored 1 maps straight to the on icon here, and any
		// other value maps to off.
		if (buttonStateAuto == 1)

			views.setImageViewResource(R.id.iv_autoWidget, R.drawable.auto_on_small);

		else

			views.setImageViewResource(R.id.iv_autoWidget, R.drawable.auto_off_small);

		ComponentName cn = new ComponentName(this, AutoWidget.class);
		AppWidgetManager.getInstance(this).updateAppWidget(cn, views);

		notificationCheck();

		new NotificationShortcuts(this.getApplicationContext());

	}

	public void LoadPreferences() {

		SharedPreferences sp = this.getSharedPreferences("key", Context.MODE_PRIVATE);

		notificationStatusBarCheckBox = sp.getInt("statusBar", 0);
		buttonStateAuto = sp.getInt("apkey", 0);
	}

	private void notificationCheck() {
		if (notificationStatusBarCheckBox == 1) {

			Notifications n = new Notifications(this.getApplicationContext());
			n.notificationsONOFF(false);
		}

	}

}
