package com.symetra.memorytiles;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.symetra.memorytiles.util.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTestBase {

  private static ShadowNotificationManager notifications() {
    return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
  }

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
    for (int wait = 0; wait < 100 && notifications().size() == 0; wait++)
      Thread.sleep(50);
    assertEquals(1, notifications().size());
    assertReminderOpensTheMenu(notifications().getAllNotifications().get(0));

    RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(app, NotificationReceiver.class));
    idle(100);
    assertEquals(1, notifications().size());
    assertReminderOpensTheMenu(notifications().getAllNotifications().get(0));
  }
}
