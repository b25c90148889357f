/*
 * Builds or removes an ongoing status-bar notification whose custom layout holds one button that
 * opens SpeakerphoneVolumeControlActivity and five toggle buttons. The one-argument constructor
 * follows the stored "cbNotificationShortcuts" flag and the two-argument one follows its argument;
 * both do nothing below Util.JB. showNotification reads the five stored states through
 * LoadPreferences, picks an on or off icon for each, and wires each toggle to a PendingIntent that
 * starts NotificationShortcutService with its id. That service saves the change and constructs
 * this class again to redraw.
 */
package hk.evdetor.d17gs5.statusbar.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import hk.evdetor.d17gs5.R;
import hk.evdetor.d17gs5.SpeakerphoneVolumeControlActivity;
import hk.evdetor.d17gs5.Util;

public class NotificationShortcuts {
	/**
	 * These are copies of the five stored toggle states, filled by LoadPreferences before icons
	 * are chosen; 0 means off and any other value means on.
	 */
	int _buttonStateSpeakerphone = 0;
	int _buttonStateAuto = 0;
	int _buttonStatePositional1 = 0;
	int _buttonStatePositional2 = 0;
	int _buttonStateProx = 0;
	
	/**
	 * notify and cancel share this id, so a new show replaces the earlier notification and hide
	 * removes it.
	 */
	private static final int NOTIFICATION_ID = 5517;
	
	public NotificationShortcuts(Context context) {
		if (Util.getSDKVersion() >= Util.JB) {
			SharedPreferences sp = context.getSharedPreferences("key", Context.MODE_PRIVATE);
			boolean notificationShortcutsCheckboxValue = sp.getBoolean("cbNotificationShortcuts", false);
			if (notificationShortcutsCheckboxValue) {
				showNotification(context);
			} else {
				hideNotification(context);
			}
		}
	}
	
	public NotificationShortcuts(Context context, boolean on) {
		if (Util.getSDKVersion() >= Util.JB) {
			if (on) {
				showNotification(context);
			} else {
				hideNotification(context);
			}
		}
	}
	
	private void hideNotification(Context context) {
		Util.log("hideNotification shortcuts");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	private void showNotification(Context context) {
		Util.log("showNotification shortcuts");
		LoadPreferences(context);
		
		Intent ni = new Intent(context, NotificationShortcutService.class);
		PendingIntent intent = PendingIntent.getActivity(context, 1, new Intent(context, SpeakerphoneVolumeControlActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Only the "id" extra differs among the five service intents, and PendingIntent matching
		// ignores extras, so each needs its own request code (2 to 6). FLAG_UPDATE_CURRENT
		// replaces the extras of an existing match. The extra is set just before each getService
		// call, so each PendingIntent carries that id.
		ni.putExtra("id", 2);
		PendingIntent pendingIntentSpeakerphone = PendingIntent.getService(context, 2, ni, PendingIntent.FLAG_UPDATE_CURRENT);
		ni.putExtra("id", 3);
		PendingIntent pendingIntentAuto = PendingIntent.getService(context, 3, ni, PendingIntent.FLAG_UPDATE_CURRENT);
		ni.putExtra("id", 4);
		PendingIntent pendingIntentPositional1 = PendingIntent.getService(context, 4, ni, PendingIntent.FLAG_UPDATE_CURRENT);
		ni.putExtra("id", 5);
		PendingIntent pendingIntentPositional2 = PendingIntent.getService(context, 5, ni, PendingIntent.FLAG_UPDATE_CURRENT);
		ni.putExtra("id", 6);
		PendingIntent pendingIntentProx = PendingIntent.getService(context, 6, ni, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification status = new Notification();
		status.icon = R.drawable.notification_icon;
		// The ongoing and no-clear flags stop swipe and clear-all from removing it; here it goes
		// away through hideNotification.
		status.flags |= Notification.FLAG_ONGOING_EVENT;
		status.flags |= Notification.FLAG_NO_CLEAR;

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_shortcut_layout);
		remoteView.setOnClickPendingIntent(R.id.ib_not_1, intent);
		remoteView.setOnClickPendingIntent(R.id.ib_not_2, pendingIntentSpeakerphone);
		remoteView.setOnClickPendingIntent(R.id.ib_not_3, pendingIntentAuto);
		remoteView.setOnClickPendingIntent(R.id.ib_not_4, pendingIntentPositional1);
		remoteView.setOnClickPendingIntent(R.id.ib_not_5, pendingIntentPositional2);
		remoteView.setOnClickPendingIntent(R.id.ib_not_6, pendingIntentProx);
		remoteView.setImageViewResource(R.id.ib_not_1, R.drawable.ic_launcher);

		// Each button shows its off icon when its stored value is 0 and its on icon otherwise,
		// which matches how the service toggles.
		if (_buttonStateSpeakerphone == 0) {
			remoteView.setImageViewResource(R.id.ib_not_2, R.drawable.volume_off_small);
		} else {
			remoteView.setImageViewResource(R.id.ib_not_2, R.drawable.volume_on_small);
		}

		if (_buttonStateAuto == 0) {
			remoteView.setImageViewResource(R.id.ib_not_3, R.drawable.auto_off_small);
		} else {
			remoteView.setImageViewResource(R.id.ib_not_3, R.drawable.auto_on_small);
		}

		if (_buttonStatePositional1 == 0) {
			remoteView.setImageViewResource(R.id.ib_not_4, R.drawable.positional_off_small);
		} else {
			remoteView.setImageViewResource(R.id.ib_not_4, R.drawable.positional_on_small);
		}

		if (_buttonStatePositional2 == 0) {
			remoteView.setImageViewResource(R.id.ib_not_5, R.drawable.positional_off_small2);
		} else {
			remoteView.setImageViewResource(R.id.ib_not_5, R.drawable.positional_on_small2);
		}
		
		if (_buttonStateProx == 0) {
			remoteView.setImageViewResource(R.id.ib_not_6, R.drawable.prox_off_small);
		} else {
			remoteView.setImageViewResource(R.id.ib_not_6, R.drawable.prox_on_small);
		}
		
		status.contentView = remoteView;
		// The extreme timestamp fixes where this sorts among notifications ordered by time.
		// Util.GB and later use Long.MAX_VALUE; earlier versions use its negative.
		status.when = (Util.getSDKVersion() >= Util.GB) ? Long.MAX_VALUE : (Long.MAX_VALUE*-1);
		// PRIORITY_MIN ranks it below notifications of higher priority.
		status.priority = Notification.PRIORITY_MIN;

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, status);
	}
	
	/**
	 * Reads the same five keys the service toggles, each defaulting to 0 when unset.
	 */
	public void LoadPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences("key", Context.MODE_PRIVATE);
		_buttonStateSpeakerphone = sp.getInt("master", 0);
		_buttonStateAuto = sp.getInt("apkey", 0);
		_buttonStatePositional1 = sp.getInt("hzkey", 0);
		_buttonStatePositional2 = sp.getInt("pokey", 0);
		_buttonStateProx = sp.getInt("prox", 0);
	}
}
