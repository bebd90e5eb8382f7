/*
 * Builds and posts a single notification that reopens the menu screen. Its text is picked at
 * random from a string-array resource. It runs whenever the receiver gets a broadcast, and it is
 * also callable directly as a static method. On Android O and later it first registers a channel
 * so the notification can be shown.
 */
package com.symetra.memorytiles;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    showNotification(context);
  }

  public static void showNotification(Context context) {
    Intent i = new Intent(context, MenuActivity.class);
    // The "source" extra tags the launch as coming from a notification, so the menu can tell it
    // apart from a normal app start.
    i.putExtra("source", "notification");
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);

    String[] text = context.getResources().getStringArray(R.array.arrayNotificationTexts);
    // nextInt(length) gives an index from 0 to length-1. With four texts, for example, each has a
    // one-in-four chance. An empty array would throw here.
    String select_notification = text[new Random().nextInt(text.length)];

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.icon_notify)
        .setContentTitle(context.getResources().getString(R.string.app_name))
        .setContentText(select_notification)
        .setContentIntent(pendingIntent)
        .setDefaults(Notification.DEFAULT_ALL)
        .setAutoCancel(true);

    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Channels exist only from API 26 onward. Creating a channel with an id that already exists
    // does not add a second channel, so doing this on every call is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String CHANNEL_ID = "MemoryTiles";
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
          context.getString(R.string.app_name),
          NotificationManager.IMPORTANCE_DEFAULT);

      channel.setDescription("MemoryTiles alerts");
      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

      builder.setChannelId(CHANNEL_ID);
      manager.createNotificationChannel(channel);
    }

    // The fixed id 1 means each new notification replaces the previous one instead of stacking.
    manager.notify(1, builder.build());
  }
}
