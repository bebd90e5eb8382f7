/*
 * Checks the reminder: the periodic job and the broadcast receiver each post one notification that
 * opens MenuActivity when tapped. Each notification carries the app name as title and one of the
 * listed texts. With SDK_INT forced to 23, the reminder becomes a half-day repeating alarm aimed
 * at NotificationReceiver.
 */
package com.symetra.memorytiles;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.symetra.memorytiles.util.NotificationService;
import com.symetra.memorytiles.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestBase {

  private static ShadowNotificationManager notifications() {
    return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
  }

  /**
   * Any entry of arrayNotificationTexts is accepted as the content text, and the tap intent must
   * target MenuActivity.
   */
  private static void assertReminderOpensTheMenu(Notification notification) {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals(string(R.string.app_name), shadowOf(notification).getContentTitle().toString());
    assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.arrayNotificationTexts))
        .contains(shadowOf(notification).getContentText().toString()));
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MenuActivity.class.getName(), tap.getComponent().getClassName());
  }

  @Test
  public void scheduledJobAndBroadcastEachPostTheReminder() throws Exception {
    Robolectric.setupService(NotificationService.class).onStartJob(null);
    // Polls with real sleeps rather than idling the looper, for at most 100 × 50 ms = 5 s, and
    // stops once a notification exists.
    for (int wait = 0; wait < 100 && notifications().size() == 0; wait++)
      Thread.sleep(50);
    assertEquals(1, notifications().size());
    assertReminderOpensTheMenu(notifications().getAllNotifications().get(0));

    // Clearing first means the count of 1 after the broadcast shows that the receiver posted its
    // own notification.
    RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(app, NotificationReceiver.class));
    idle(100);
    assertEquals(1, notifications().size());
    assertReminderOpensTheMenu(notifications().getAllNotifications().get(0));
  }

  @Test
  public void belowAndroid7TheReminderIsAnAlarmEveryHalfDay() {
    Application app = RuntimeEnvironment.getApplication();
    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is forced to 23 only around the call and restored in finally, so later tests see the
    // real value.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
    try {
      Util.setRepeatAlarm(app);
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
    assertEquals(NotificationReceiver.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
  }
}
