/*
 * Checks the two notifications the app posts. Id 1 is the status bar one; whether it shows depends
 * on "statusBar", on "notification_pref" (1 always, 2 only during calls) and on a mode being on.
 * Id 5517 is the shortcut bar, whose buttons run through NotificationShortcutService with an "id"
 * extra, flip preferences and redraw. Icons are compared by inflating the RemoteViews and reading
 * the resource each drawable came from.
 */
package hk.evdetor.d17gs5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hk.evdetor.d17gs5.statusbar.notifications.NotificationShortcutService;
import hk.evdetor.d17gs5.statusbar.notifications.NotificationShortcuts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("key", 0);
	/**
	 * getNotification(id) returns what is posted under that id right now, and null once it is
	 * cancelled.
	 */
	ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void statusBarNotificationFollowsTheChosenMode() {
		// Mode "always" with auto on: the notification appears even when false is passed.
		prefs.edit().putInt("apkey", 1).putInt("statusBar", 1).putInt("notification_pref", 1).commit();
		new Notifications(app).notificationsONOFF(false);
		assertNotNull(notifications.getNotification(1));

		// The same call with auto stored as 0 and no other mode on removes it.
		prefs.edit().putInt("apkey", 0).commit();
		new Notifications(app).notificationsONOFF(false);
		assertNull(notifications.getNotification(1));
	}

	@Test
	public void onlyDuringCallsShowsItForTheCallAlone() {
		// Here proximity is the mode that is on, with mode 2, only during calls.
		prefs.edit().putInt("prox", 1).putInt("statusBar", 1).putInt("notification_pref", 2).commit();
		Notifications n = new Notifications(app);

		// In this mode, false leaves it hidden, true shows it, and turnNotificationsOFFifNeeded
		// takes it down again.
		n.notificationsONOFF(false);
		assertNull(notifications.getNotification(1));
		n.notificationsONOFF(true);
		assertNotNull(notifications.getNotification(1));
		n.turnNotificationsOFFifNeeded();
		assertNull(notifications.getNotification(1));
	}

	static int icon(Notification notification, int id) {
		Context context = RuntimeEnvironment.getApplication();
		// apply inflates the notification's RemoteViews under a throwaway parent so the ImageView
		// can be found.
		View view = notification.contentView.apply(context, new FrameLayout(context));
		// The resource the image was created from lets icons be compared as resource ids.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void shortcutButtonsFlipTheirKeysAndRefresh() {
		// Shortcuts on and master volume 1, with "apkey" unset, so the auto button starts with its
		// off icon.
		prefs.edit().putBoolean("cbNotificationShortcuts", true).putInt("master", 1).commit();
		new NotificationShortcuts(app);
		Notification shown = notifications.getNotification(5517);
		assertEquals(R.drawable.volume_on_small, icon(shown, R.id.ib_not_2));
		assertEquals(R.drawable.auto_off_small, icon(shown, R.id.ib_not_3));

		// Button id 3 is auto. It flips "apkey" from 0 to 1, redraws the bar with the on icon and
		// broadcasts WIDGET_REFRESH so the widgets redraw too.
		Robolectric.buildService(NotificationShortcutService.class, new Intent().putExtra("id", 3)).create().startCommand(0, 1);

		assertEquals(1, prefs.getInt("apkey", -1));
		assertEquals(R.drawable.auto_on_small, icon(notifications.getNotification(5517), R.id.ib_not_3));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "cn.sqj7vx.unrxo.WIDGET_REFRESH".equals(i.getAction())));
	}

	@Test
	public void positionShortcutWithoutRecordedPositionIsRefused() {
		// Button 4 switches position mode ("hzkey"). With no position recorded, it keeps the key
		// at 0 and shows a toast saying why.
		Robolectric.buildService(NotificationShortcutService.class, new Intent().putExtra("id", 4)).create().startCommand(0, 1);

		assertEquals(0, prefs.getInt("hzkey", 0));
		assertEquals(app.getString(R.string.toast_no_position_set), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortcutNotificationGoesWhenItsBoxIsOff() {
		// The two-argument form posts the bar even though "cbNotificationShortcuts" is unset. The
		// one-argument form then sees the box off and cancels it.
		new NotificationShortcuts(app, true);
		assertNotNull(notifications.getNotification(5517));
		new NotificationShortcuts(app);
		assertNull(notifications.getNotification(5517));
	}
}
