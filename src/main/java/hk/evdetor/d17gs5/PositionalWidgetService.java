/*
 * Started service that redraws the first positional widget, PositionalWidget, from stored
 * preferences without changing them. onStartCommand loads "statusBar", "hzkey" and the floatX,
 * flaotY and floatZ values into static fields, then builds the view. It wires the tap to broadcast
 * the custom update action to PositionalWidget, pushes the view to every instance and stops
 * itself. The on/off image is chosen only when x, y and z are all nonzero.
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

public class PositionalWidgetService extends Service {

    static int notificationStatusBarCheckBox;

    //  Positional setting

    static int buttonStatePositional1;
    /**
     * x, y and z are read from "floatX", "flaotY" and "floatZ", where 0 means no position is
     * stored.
     */
    static float x;
    static float y;
    static float z;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        // Refresh all positional widgets from the stored state
        LoadPreferences();
        RemoteViews updateView = new RemoteViews(
                getPackageName(),
                R.layout.positional_widget_layout
        );

        // LoadPreferences must run before this call because positionalUpdate and notificationCheck
        // read the static fields it fills.
        positionalUpdate(updateView);
        // All work is synchronous, so the service can stop at once. START_NOT_STICKY means the
        // system does not recreate it if it is killed.
        stopSelf();

        return START_NOT_STICKY;

    }

    private void positionalUpdate(RemoteViews updateView){

        Intent intent = new Intent(getApplicationContext(), PositionalWidget.class);
        intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        updateView.setOnClickPendingIntent(R.id.iv_positional_widget, pendingIntent);

        // Example: x=1.5, y=0, z=2 fails this test, so no image is set and the layout's default
        // stays.
        if (x != 0.0 && y != 0.0 && z != 0.0) {

            if (buttonStatePositional1 == 1) {

                // The drawable mirrors "hzkey" directly (1 is on), and no toggle or save happens
                // here.
                updateView.setImageViewResource(R.id.iv_positional_widget, R.drawable.positional_on_small);

            }
            else {
                updateView.setImageViewResource(R.id.iv_positional_widget, R.drawable.positional_off_small);

            }

        }

        ComponentName componentName = new ComponentName(this, PositionalWidget.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(componentName, updateView);

        notificationCheck();

        new NotificationShortcuts(getApplicationContext());
    }

    public void LoadPreferences() {

        SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);

        notificationStatusBarCheckBox = sp.getInt("statusBar", 0);

        // Positional Settings
        buttonStatePositional1 = sp.getInt("hzkey", 0);

        x = sp.getFloat("floatX", 0);
        y = sp.getFloat("flaotY", 0);
        z = sp.getFloat("floatZ", 0);
    }

    private void notificationCheck() {
        if (notificationStatusBarCheckBox == 1) {
            new Notifications(getApplicationContext()).notificationsONOFF(false);
        }
    }
}
