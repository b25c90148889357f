/*
 * Receiver for the proximity widget. System update and refresh broadcasts go to ProxWidgetService
 * for a redraw only. The custom update action, fired by tapping the widget, loads the "statusBar"
 * and "prox" preferences into static fields and then flips "prox". There is no position guard
 * here, so every tap flips the state. The new image is pushed to all instances,
 * notificationsONOFF(false) runs if "statusBar" is 1, and a NotificationShortcuts is built.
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

public class ProxWidget extends AppWidgetProvider {

    static int notificationStatusBarCheckBox;

    /**
     * Last loaded value of the "prox" preference. It is read before a flip and is not rewritten
     * after saving, so each tap reloads it.
     */
    static int buttonStateProx;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            context.startService(new Intent(context, ProxWidgetService.class));
        }
        else if (action.equals("cn.sqj7vx.unrxo.WIDGET_UPDATE")) {
            // Loading must come first, since proxUpdate decides the flip from buttonStateProx.
            LoadPreferences(context);
            proxUpdate(context);
        }
        else if (action.equals("cn.sqj7vx.unrxo.WIDGET_REFRESH")) {
            context.startService(new Intent(context, ProxWidgetService.class));
        }
    }

    private void proxUpdate (Context context) {

        RemoteViews updateView = new RemoteViews(
                context.getPackageName(),
                R.layout.prox_widget_layout
        );

        Intent intent = new Intent(context, ProxWidget.class);
        intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
        // Request code 0 plus FLAG_UPDATE_CURRENT keeps one reusable PendingIntent for this
        // action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        updateView.setOnClickPendingIntent(R.id.iv_proxWidget, pendingIntent);

        // Flip the stored state and show the new one
        if (buttonStateProx == 1) {

            updateView.setImageViewResource(R.id.iv_proxWidget, R.drawable.prox_off_small);
            Util.SavePreference(context, "prox", 0);
        }

        else {

            updateView.setImageViewResource(R.id.iv_proxWidget, R.drawable.prox_on_small);
            Util.SavePreference(context, "prox", 1);

        }

        ComponentName componentName = new ComponentName(context, ProxWidget.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Applies to every ProxWidget instance at once.
        appWidgetManager.updateAppWidget(componentName, updateView);
        notificationCheck(context);

        new NotificationShortcuts(context);

    }

    private void notificationCheck(Context context) {
        if (notificationStatusBarCheckBox == 1) {
            new Notifications(context).notificationsONOFF(false);
        }
    }

    public void LoadPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("key", Context.MODE_PRIVATE);

        notificationStatusBarCheckBox = sp.getInt("statusBar", 0);
        buttonStateProx = sp.getInt("prox", 0);
    }
}
