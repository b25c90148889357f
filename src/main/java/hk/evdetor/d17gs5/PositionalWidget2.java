/*
 * Receives broadcasts for the second positional home-screen widget. System update and refresh
 * broadcasts are passed to PositionalWidgetService2, which only redraws. The custom update action,
 * sent by a tap on the widget itself, loads the "key" preferences into static fields and then
 * flips the stored "pokey" state. The flip only happens when j, k and l are all nonzero; otherwise
 * a toast appears and the widget gets the layout's default image. After every tap the widget is
 * pushed to all instances, notificationsONOFF(false) runs if "statusBar" is 1, and a
 * NotificationShortcuts is built.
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

public class PositionalWidget2 extends AppWidgetProvider {

    /**
     * Copy of the "statusBar" preference, filled by LoadPreferences; only the value 1 triggers the
     * call in notificationCheck.
     */
    static int notificationStatusBarCheckBox;

    //  Positional setting

    static int imageButtonStatePositional2;
    /**
     * j, k and l come from "floatJ", "flaotK" and "floatL", and 0 is both the default for an
     * absent key and the value treated as unset.
     */
    static float j;
    static float k;
    static float l;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            context.startService(new Intent(context, PositionalWidgetService2.class));
        }
        else if (action.equals("cn.sqj7vx.unrxo.WIDGET_UPDATE")) {
            LoadPreferences(context);
            positionalUpdate(context);
        }
        else if (action.equals("cn.sqj7vx.unrxo.WIDGET_REFRESH")) {
            // A refresh redraws through the service and leaves the stored state unchanged.
            context.startService(new Intent(context, PositionalWidgetService2.class));
        }
    }

    private void positionalUpdate (Context context) {

        RemoteViews updateView = new RemoteViews(
                context.getPackageName(),
                R.layout.positional_widget_layout2
        );

        Intent intent = new Intent(context, PositionalWidget2.class);
        intent.setAction("cn.sqj7vx.unrxo.WIDGET_UPDATE");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one matching
        // PendingIntent instead of adding new ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        updateView.setOnClickPendingIntent(R.id.iv_positional2, pendingIntent);

        // Toggle only when a position has been stored
        if (j != 0.0 && k != 0.0 && l != 0.0) {

            // Example: a stored "pokey" of 1 shows the off drawable and saves 0, and the next tap
            // reads 0, shows on and saves 1. The image always matches the newly saved value, which
            // is also what PositionalWidgetService2 draws for that value.
            if (imageButtonStatePositional2 == 1) {

                updateView.setImageViewResource(R.id.iv_positional2, R.drawable.positional_off_small2);
                Util.SavePreference(context, "pokey", 0);

            }
            else {
                updateView.setImageViewResource(R.id.iv_positional2, R.drawable.positional_on_small2);
                Util.SavePreference(context, "pokey", 1);
            }

        }
        else {
            Toast.makeText(context, context.getString(R.string.toast_no_position_set), Toast.LENGTH_SHORT).show();
        }

        ComponentName componentName = new ComponentName(context, PositionalWidget2.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName replaces the views of every instance of this provider, not
        // only the one that was tapped.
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

        // Positional Settings
        imageButtonStatePositional2 = sp.getInt("pokey", 0);
        j = sp.getFloat("floatJ", 0);
        k = sp.getFloat("flaotK", 0);
        l = sp.getFloat("floatL", 0);
    }

}
