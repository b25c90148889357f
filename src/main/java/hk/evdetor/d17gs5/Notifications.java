package hk.evdetor.d17gs5;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shows or removes the single status bar notification with id SPNOTIFY. It decides from the
 * feature toggles and notification preferences stored under "key".
 */
public class Notifications {

	int notificationPref = 0;

	// Context
	Context c;
	static int notificationStatusBarCheckBox = 0;
	static int buttonStatePositional = 0;
	static int buttonStatePositional2 = 0;
	static int buttonStateProx = 0;
	static int buttonStateAuto = 0;
	static int buttonStateVolume = 0;

	NotificationManager notificationManager;

	private static final int SPNOTIFY = 1;

	public Notifications(Context context) {

		this.c = context;

	}

	public void notificationsONOFF(boolean isCallActive) {

		// load preferences
		LoadPreferences();

		// If any of the five toggles is stored as 1, a notification may be shown. With all of them
		// off, it is cancelled whatever the preferences say.
		if (!allButtonsAreOFF()) { // at least one button is On

			// check if notification needs to stay on only if on a call
			// or if users wants cosntant status bar notification
			if (notificationStatusBarCheckBox == 1 && notificationPref == 1) {
				// Preference 1 shows the notification always; 2 shows it only during a call. Any
				// other preference, or "statusBar" not 1, leaves an existing notification as it
				// is.
				showNotification();
			} else if (notificationStatusBarCheckBox == 1 && notificationPref == 2) {

				if (isCallActive)
					showNotification();

			}

		} else { // turn notification off as we don't need to keep it

			notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(SPNOTIFY);
		}

	}

	private void showNotification() {

		// get the notification service
		notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

		// what to do when notification clicked
		Intent myIntent = new Intent(c, SpeakerphoneVolumeControlActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0, myIntent, 0);

		// on/off icon
		int icon = R.drawable.notification_icon;

		// check SDK version
		if (Util.getSDKVersion() >= (Util.JB)) { // Jelly Bean or higher

			Notification.Builder builder = new Notification.Builder(c);

			// add large icon
			Resources r = c.getResources();
			Bitmap largeIcon = BitmapFactory.decodeResource(r, R.drawable.ic_launcher);

			builder.setContentIntent(contentIntent).setSmallIcon(icon).setLargeIcon(largeIcon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentTitle(c.getString(R.string.app_name))
					.setContentText(c.getString(R.string.notifications_message));

			Notification n = builder.build();
			// Assigning replaces every flag the builder set, including auto-cancel. The
			// notification then cannot be cleared by the user and stays after a tap.
			n.flags = Notification.FLAG_NO_CLEAR;

			notificationManager.notify(SPNOTIFY, n);

		} else { // earlier than Jelly Bean

			// message when bar is on
			CharSequence text = c.getString(R.string.notifications_text);

			// message title
			CharSequence contentTitle = c.getString(R.string.app_name);

			// message content
			CharSequence contentText = c.getString(R.string.notifications_message);

			long when = 0;

			Notification notification = new Notification(icon, text, when);
			notification.flags = Notification.FLAG_NO_CLEAR;

			notification.setLatestEventInfo(c, contentTitle, contentText, contentIntent);

			notificationManager.notify(SPNOTIFY, notification);

		}

	}

	/**
	 * notificationPref is filled only by notificationsONOFF. On a fresh instance it is still 0, so
	 * nothing is cancelled.
	 */
	public void turnNotificationsOFFifNeeded() {

		// only remove status bar notification if user set it to only show on
		// calls
		if (notificationPref == 2) {

			notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(SPNOTIFY);

		}

	}

	public void turnNotificationsOFF() {

		notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(SPNOTIFY);

	}

	private void LoadPreferences() {

		SharedPreferences sp = c.getSharedPreferences("key", Context.MODE_PRIVATE);

		notificationStatusBarCheckBox = sp.getInt("statusBar", 0);
		buttonStateVolume = sp.getInt("master", 0);

		buttonStateAuto = sp.getInt("apkey", 0);
		buttonStatePositional = sp.getInt("hzkey", 0);
		buttonStatePositional2 = sp.getInt("pokey", 0);
		buttonStateProx = sp.getInt("prox", 0);

		notificationPref = sp.getInt("notification_pref", 0);

	}

	private boolean allButtonsAreOFF() {

		boolean result = true;

		// Only a stored 1 counts as on; any other value counts as off.
		if (buttonStateVolume == 1 || buttonStateAuto == 1 || buttonStatePositional == 1 || buttonStatePositional2 == 1
				|| buttonStateProx == 1)

			result = false;

		return result;
	}

}
