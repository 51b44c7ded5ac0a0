/*
 * Exercises LocalNotification against Robolectric's alarm and notification shadows. Registering
 * schedules an RTC_WAKEUP alarm whose PendingIntent request code is the id, and stores the entry
 * in the "Notification" preferences. The key equal to the id holds 1 while the entry is enabled
 * and -1 once it is disabled, beside keys such as id+"title", id+"isRepeat" and id+"triggerDelay",
 * and "NotificationCount". Unregister, ClearAll, a fired one-shot alarm and a boot broadcast are
 * each checked against both the alarms and the stored entries.
 */
package com.sdk.Push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalbetro.theprincess.R;
import com.zalbetro.theprincess.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Field initialisers run in order, so the activity and its modules exist, and
     * UnityPlayer.currentActivity is set, before LocalNotification is created.
     */
    private final UnityPlayerActivity activity =
            Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalNotification local = new LocalNotification();
    private final SharedPreferences prefs = app.getSharedPreferences("Notification", Context.MODE_PRIVATE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Matches alarms by the request code of their PendingIntent and returns null when none is
     * left, which the tests use to prove cancellation.
     */
    private ScheduledAlarm alarmFor(Context context, int id) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == id)
                return alarm;
        return null;
    }

    @Test
    public void registerSetsTheAlarmAndStoresTheEntry() {
        long now = System.currentTimeMillis();
        local.Register(1, "n", "title", "c", 60, false);
        local.Register(2, "n", "t", "c", 60, true);
        // Stores the count that later tests read back, 2 here.
        local.SyncNotificationCount(2);

        ScheduledAlarm once = alarmFor(activity, 1), daily = alarmFor(activity, 2);
        assertEquals(AlarmManager.RTC_WAKEUP, once.type);
        assertTrue(once.triggerAtTime >= now + 60000 && once.triggerAtTime < now + 62000);
        assertEquals(0, once.interval);
        // Repeating entries get a one-day interval, while one-shots get 0.
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals(1, prefs.getInt("1", 0));
        assertEquals("title", prefs.getString("1title", null));
        assertTrue(prefs.getBoolean("2isRepeat", false));
        assertEquals(2, prefs.getInt("NotificationCount", 0));
    }

    @Test
    public void unregisterAndClearAllCancelAlarmsAndNotifications() {
        local.Register(1, "n", "t", "c", 60, false);
        local.Register(2, "n", "t", "c", 60, true);
        local.Register(3, "n", "t", "c", 60, false);
        local.SyncNotificationCount(3);
        // Posted directly so that ClearAll can be shown to cancel shown notifications as well as
        // alarms.
        nm.notify(2, new Notification());

        local.Unregister(1);
        assertNull(alarmFor(activity, 1));
        // Unregister marks the entry -1 rather than removing it, and leaves other ids enabled.
        assertEquals(-1, prefs.getInt("1", 0));
        assertEquals(1, prefs.getInt("2", 0));

        LocalNotification.NotificationCount = 0;  // as in a new process: read back from the preferences
        local.ClearAll();
        assertNull(alarmFor(activity, 2));
        assertNull(alarmFor(activity, 3));
        assertEquals(-1, prefs.getInt("3", 0));
        // The notification posted for id 2 is gone too.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void firedAlarmPostsTheNotificationAndDisablesAOneShot() {
        local.Register(4, "name", "title", "content", 60, false);
        // Firing sends the alarm's PendingIntent; idling the main looper lets the receiver run
        // before the checks.
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarmFor(activity, 4));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(nm).getNotification(4);
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("content", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A one-shot that has fired is marked disabled, so a later boot would not set it again.
        assertEquals(-1, prefs.getInt("4", 0));
    }

    @Test
    public void bootSetsAgainTheEnabledEntries() {
        local.Register(1, "n", "t", "c", 60, true);
        local.Register(2, "n", "t", "c", 60, false);
        local.Unregister(2);
        local.SyncNotificationCount(2);
        long now = System.currentTimeMillis();
        prefs.edit().putLong("1triggerDelay", now - 3600000).commit();
        // No running game after a reboot, so the receiver must work from the broadcast's context;
        // alarms are looked up on the application.
        UnityPlayer.currentActivity = null;

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm daily = alarmFor(app, 1);
        // Worked case: the stored trigger is now−3600000, one hour ago, so the daily entry is set
        // one interval later, at now−3600000+86400000.
        assertEquals(now - 3600000 + AlarmManager.INTERVAL_DAY, daily.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // Entry 2 was unregistered (-1), so boot skips it.
        assertNull(alarmFor(app, 2));
    }
}
