/*
 * Each start builds an intent for the reminder activity, wraps it in a PendingIntent, and posts it
 * as a self-cancelling notification under a fixed id. It then stops that start; nothing is kept
 * between starts.
 */
package com.evsavo.fooddiet.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evsavo.fooddiet.ActivityWeighRemind;
import com.evsavo.fooddiet.R;

/**
 * 称重提醒服务: started by AlarmReceiver when the weigh alarm fires. It posts the reminder
 * notification, which opens ActivityWeighRemind, and stops.
 */
public class WeighRemindService extends Service {

	/**
	 * With a fixed id, a new reminder replaces one that is still showing instead of adding a
	 * second.
	 */
	private static final int NOTIFY_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Notification.Builder(Context) is deprecated from API 26 in favour of the constructor that
	 * takes a channel.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent intentRemind = new Intent(this, ActivityWeighRemind.class);
		// Starting an activity from a non-activity context needs a new task.
		intentRemind.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts and
		// updates its extras.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intentRemind, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getString(R.string.alarm_ticker))
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.alarm_text))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, notification);

		// stopSelf(startId) stops the service only if no newer start has arrived. START_NOT_STICKY
		// keeps the system from restarting the service after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
