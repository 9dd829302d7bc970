/*
 * Turns a fired reminder alarm into a notification built from the Intent's extras, after making
 * sure its notification channel exists.
 */
package com.selsatia.golive.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selsatia.golive.R;

/**
 * Receives the reminder alarm set by EpgReminderManager and shows a notification: the programme
 * title, with the channel name as text.
 */
public class EpgReminderReceiver extends BroadcastReceiver {

  private static final String NOTIFICATION_CHANNEL_ID = "epg_reminders";

  @Override
  public void onReceive(Context context, Intent intent) {
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Notification channels exist from Android 8.0 on; creating one that already exists with the
    // same values does nothing, so each alarm may repeat the call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
          context.getString(R.string.epg_reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
    }
    // The ids only build the notification id, from the same channel, newline, programme form that
    // EpgReminderManager uses, so a second alarm for one reminder replaces its notification
    // instead of adding one.
    String channelId = intent.getStringExtra(EpgReminderManager.EXTRA_CHANNEL_ID);
    String programId = intent.getStringExtra(EpgReminderManager.EXTRA_PROGRAM_ID);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_popup_reminder)
        .setContentTitle(intent.getStringExtra(EpgReminderManager.EXTRA_PROGRAM_TITLE))
        .setContentText(intent.getStringExtra(EpgReminderManager.EXTRA_CHANNEL_NAME))
        .setAutoCancel(true);
    // One notification per channel and programme.
    notificationManager.notify((channelId + "\n" + programId).hashCode(), builder.build());
  }
}
