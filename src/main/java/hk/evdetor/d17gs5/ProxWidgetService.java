/*
 * Started service that makes every ProxWidget instance match the stored "prox" value without
 * changing it. onStartCommand loads "statusBar" and "prox" into static fields and builds the view.
 * It sets the tap to broadcast the custom update action to ProxWidget, pushes the view and stops
 * itself. notificationsONOFF(false) runs when "statusBar" is 1, and a NotificationShortcuts is
 * constructed each time.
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

public class ProxWidgetService extends Service {

    static int notificationStatusBarCheckBox;

    /**
     * Static copy of "prox", separate from ProxWidget.buttonStateProx; 0 is the default when the
     * key is absent.
     */
    static int buttonStateProx;

    @Override
    public IBinder onBind(Intent intent) {

        // Not bindable, so it runs only when started.
        return null;
    }

    @Override
    public  int onStartCommand(Intent intent, int flags, int startId){

        // Refresh all proximity widgets from the stored state
        LoadPreferences();
        RemoteViews updateView = new RemoteViews(
                getPackageName(),
                R.layout.prox_widget_layout
        );

        // Uses the fields LoadPreferences just filled, so these two calls must stay in this order.
        proxUpdate(updateView);
        // The single synchronous update is complete, so the service stops, and START_NOT_STICKY
        // keeps it from restarting after being killed.
        stopSelf();

        return START_NOT_STICKY;

    }

    private void proxUpdate(RemoteViews updateView){

        Intent intent = new Intent(getApplicationContext(), ProxWidget.class);
        intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        updateView.setOnClickPendingIntent(R.id.iv_proxWidget, pendingIntent);

        // Only 1 means on; any other stored value, including the default 0, shows the off image.
        if (buttonStateProx == 1) {

            updateView.setImageViewResource(R.id.iv_proxWidget, R.drawable.prox_on_small);

        }
        else {
            updateView.setImageViewResource(R.id.iv_proxWidget, R.drawable.prox_off_small);

        }

        ComponentName componentName = new ComponentName(this, ProxWidget.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(componentName, updateView);
        notificationCheck();

        new NotificationShortcuts(getApplicationContext());

    }

    public void LoadPreferences() {

        SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);

        notificationStatusBarCheckBox = sp.getInt("statusBar", 0);

        buttonStateProx = sp.getInt("prox", 0);
    }

    private void notificationCheck() {
        if (notificationStatusBarCheckBox == 1) {
            new Notifications(getApplicationContext()).notificationsONOFF(false);
        }
    }
}
