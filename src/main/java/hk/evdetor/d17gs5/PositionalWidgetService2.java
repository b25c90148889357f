/*
 * Started service that redraws the second positional widget, PositionalWidget2, to match stored
 * preferences. It reads "statusBar", "pokey" and the floatJ, flaotK and floatL values into static
 * fields, sets the tap to broadcast the custom update action back to PositionalWidget2, and
 * updates every instance. It then stops after one pass. Unlike the receiver, it never writes
 * preferences and never shows a toast, so it is safe to start for system updates and refreshes.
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

public class PositionalWidgetService2 extends Service {

    static int notificationStatusBarCheckBox;

    //  Positional setting

    static int imageButtonStatePositional2;
    /**
     * Separate static copies from PositionalWidget2's fields, loaded from the same keys; 0 counts
     * as no stored position.
     */
    static float j;
    static float k;
    static float l;

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service only handles startService calls.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        // Refresh all positional widgets from the stored state
        LoadPreferences();
        RemoteViews updateView = new RemoteViews(
                getPackageName(),
                R.layout.positional_widget_layout2
        );

        // The order matters here: preferences are loaded first, then the view is pushed, then the
        // service stops itself.
        positionalUpdate(updateView);
        stopSelf();

        return START_NOT_STICKY;

    }

    private void positionalUpdate(RemoteViews updateView){

        Intent intent = new Intent(getApplicationContext(), PositionalWidget2.class);
        intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        updateView.setOnClickPendingIntent(R.id.iv_positional2, pendingIntent);

        // If any of j, k or l is 0, the image is left as the layout's default rather than on or
        // off.
        if (j != 0.0 && k != 0.0 && l != 0.0) {

            if (imageButtonStatePositional2 == 1) {

                // A "pokey" of 1 gives the on drawable, the same image the receiver shows right
                // after saving 1.
                updateView.setImageViewResource(R.id.iv_positional2, R.drawable.positional_on_small2);

            }
            else {
                updateView.setImageViewResource(R.id.iv_positional2, R.drawable.positional_off_small2);

            }

        }

        ComponentName componentName = new ComponentName(this, PositionalWidget2.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Every PositionalWidget2 instance gets this view.
        appWidgetManager.updateAppWidget(componentName, updateView);

        notificationCheck();
        new NotificationShortcuts(getApplicationContext());
    }

    public void LoadPreferences() {
        SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);

        notificationStatusBarCheckBox = sp.getInt("statusBar", 0);

        // Positional Settings

        imageButtonStatePositional2 = sp.getInt("pokey", 0);

        j = sp.getFloat("floatJ", 0);
        k = sp.getFloat("flaotK", 0);
        l = sp.getFloat("floatL", 0);
    }

    private void notificationCheck() {
        if (notificationStatusBarCheckBox == 1) {
            new Notifications(getApplicationContext()).notificationsONOFF(false);
        }
    }

}
