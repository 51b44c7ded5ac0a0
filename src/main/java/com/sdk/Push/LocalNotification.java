/*
 * Schedules local notifications through AlarmManager and posts them when the alarm broadcast comes
 * back to this receiver. Register builds a NotificationInfo, arms a PendingIntent keyed by the
 * notification id and records its fields in the "Notification" SharedPreferences file. Unregister
 * cancels the alarm and any shown notification, then marks the id as disabled. On a boot
 * broadcast, onReceive reloads the saved count and re-arms each stored, non-disabled id from 1 to
 * that count without saving it again. The static NotificationCount is shared by these paths, so
 * ids are expected to run from 1 up to the count set by SyncNotificationCount.
 */
package com.sdk.Push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotification extends BroadcastReceiver
{
    private static String TAG = "LocalNotification";
    /**
     * One day in milliseconds, used both as the repeat period given to AlarmManager and as the
     * step for rolling a past repeat time forward.
     */
    static final int RepeatInterval = 24 * 60 * 60 * 1000;
    /**
     * Context kept from the last onReceive call; the static Register uses it when
     * UnityPlayer.currentActivity is null, and it stays null until a broadcast has arrived.
     */
    private static Context unityContext;

    /**
     * Stores the count both in the static field and in preferences, so ClearAll and the boot path
     * can still walk ids 1..eventCount after a restart.
     */
    public void SyncNotificationCount(int eventCount)
    {
        Log.d(TAG, "eventCount: " + eventCount);
        NotificationCount = eventCount;
        SaveNotificationCount();
    }

    // 本地存储已注册通知的数量
    static int NotificationCount = 0;

    /**
     * Writes under the key "NotificationCount" and applies asynchronously; it dereferences
     * UnityPlayer.currentActivity, so that must be non-null here.
     */
    private void SaveNotificationCount()
    {
        SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences(
            "Notification", Context.MODE_APPEND
        );
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("NotificationCount", NotificationCount);
        edit.apply();
    }

    /**
     * Holds one notification's fields; TriggerDelay is an absolute wall-clock time in
     * milliseconds, not a delay, because Register computes it as now plus the given seconds.
     */
    static class NotificationInfo
    {
        public int Id;
        public String Name;
        public String Title;
        public String Content;
        public long TriggerDelay;
        public boolean IsRepeat;

        public NotificationInfo(int id, String name, String title, String content,
                                   long triggerDelay, boolean isRepeat)
        {
            Id = id;
            Name = name;
            Title = title;
            Content = content;
            // Repeating notifications have their time rolled forward past now, so a stored time
            // from before a reboot fires at the next daily slot rather than in the past.
            TriggerDelay = isRepeat ? GetNextRepeatTime(triggerDelay) : triggerDelay;
            IsRepeat = isRepeat;
        }
        /**
         * Adds whole days until the time is no longer before now. For example, a time 50 hours ago
         * becomes 22 hours ahead after three 24-hour steps, and a time already in the future is
         * returned unchanged.
         */
        private long GetNextRepeatTime(long triggerDelay)
        {
            long timeNow = System.currentTimeMillis();
            while (triggerDelay < timeNow)
                triggerDelay += RepeatInterval;
            return triggerDelay;
        }
    }

    /**
     * triggerTime is in seconds from now and is turned into epoch milliseconds through Calendar,
     * so 3600 gives now plus 3,600,000 ms; the entry is saved so it can be re-armed after boot.
     */
    public void Register(int id, String name, String title, String content, int triggerTime, boolean isRepeat)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, triggerTime);
        long triggerDelay = calendar.getTimeInMillis();
        Log.e(TAG, "Register Notification: id=" + id);
        NotificationInfo notification = new NotificationInfo(id, name, title, content, triggerDelay, isRepeat);
        Register(notification, true);
    }

    private static void Register(NotificationInfo notification, boolean saveLocal)
    {
        // Falls back to the context kept from onReceive so the boot path can register without an
        // activity.
        Context context = UnityPlayer.currentActivity;
        if (context == null)
            context = unityContext;
        Intent intent = new Intent(context, LocalNotification.class);
        intent.putExtra("name", notification.Name);
        intent.putExtra("title", notification.Title);
        intent.putExtra("content", notification.Content);
        intent.putExtra("id", notification.Id);
        intent.putExtra("isRepeat", notification.IsRepeat);

        // The request code is the notification id, so each id owns one alarm slot;
        // FLAG_CANCEL_CURRENT replaces any pending intent already held for that id with the new
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    notification.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time, matching TriggerDelay, and repeating alarms fire again
        // every RepeatInterval after the first trigger.
        if (notification.IsRepeat)
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notification.TriggerDelay, RepeatInterval, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, notification.TriggerDelay, pendingIntent);

        // The boot path passes false because the entries it re-arms were just read back from
        // preferences.
        if (saveLocal)
            SaveNotification(notification);

        Log.d(TAG, "Register notification, id: " + notification.Id + "  name: " + notification.Name +
                "  title: " + notification.Title + "  content: " + notification.Content +
                "  triggerDelay: " + notification.TriggerDelay +
                "  currentTime:" + System.currentTimeMillis() +
                "  isRepeat: "+notification.IsRepeat
        );
    }

    /**
     * Keys are prefixed with the decimal id: id 3 writes "3" = 1 as the enabled marker, plus
     * "3name", "3title" and so on. LoadAllNotification reads the same keys back.
     */
    private static void SaveNotification(NotificationInfo notification)
    {
        SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences(
                "Notification", Context.MODE_APPEND
        );
        SharedPreferences.Editor edit = sp.edit();
        String id = String.valueOf(notification.Id);
        edit.putInt(id, 1);

        edit.putString(id + "name", notification.Name);
        edit.putString(id + "title", notification.Title);
        edit.putString(id + "content", notification.Content);
        edit.putLong(id + "triggerDelay", notification.TriggerDelay);
        edit.putBoolean(id + "isRepeat", notification.IsRepeat);
        edit.apply();
    }

    /**
     * The intent matches the one Register built (same component and request code), which is what
     * cancel needs to find the alarm; extras play no part in that match. It also removes a shown
     * notification with this id and marks the id disabled.
     */
    public void Unregister(int id)
    {
        Activity context = UnityPlayer.currentActivity;
        Intent intent = new Intent(context, LocalNotification.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                            context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        NotificationManager nm = (NotificationManager)context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);

        DisableNotification(context, id);
        Log.d(TAG, "Unregister notification, id: " + id);
    }

    /**
     * Sets the enabled marker to -1, which LoadAllNotification skips; the stored fields stay in
     * place.
     */
    private static void DisableNotification(Context context, int id)
    {
        SharedPreferences sp = context.getSharedPreferences(
                "Notification", Context.MODE_APPEND
        );

        SharedPreferences.Editor edit = sp.edit();
        String sid = String.valueOf(id);
        edit.putInt(sid, -1);
        edit.apply();
    }

    /**
     * Assumes ids run from 1 to NotificationCount. If the in-memory count is 0 it is reloaded from
     * preferences first, and with a stored count of 0 nothing is unregistered.
     */
    public void ClearAll()
    {
        Log.d(TAG, "ClearAll");
        if (NotificationCount == 0)
            LoadNotificationCount(UnityPlayer.currentActivity);
        for (int count = 1; count <= NotificationCount; count++)
            Unregister(count);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        unityContext = context;
        Log.d(TAG, "onReceive " + action);
        // Any broadcast other than boot, including the alarm intents built by Register, which
        // carry no action, is treated as a notification to show.
        if (action == null || !action.equals(Intent.ACTION_BOOT_COMPLETED)) {

            // A missing extra counts as repeating, so only an explicitly one-shot alarm is
            // disabled once it fires, which keeps it from being re-armed on the next boot.
            boolean isRepeat = intent.getBooleanExtra("isRepeat", true);
            if (!isRepeat)
            {
                int id = intent.getIntExtra("id", -1);
                if (id != -1)
                    DisableNotification(context, id);
            }

            try {
                NotificationManager nm = (NotificationManager)
                                                context.getSystemService(Context.NOTIFICATION_SERVICE);

                PackageManager pm = context.getPackageManager();
                // Used only to get the app icon for the notification's small icon.
                ApplicationInfo applicationInfo = pm.getApplicationInfo(
                                                        context.getPackageName(), PackageManager.GET_META_DATA);

                Intent notificationIntent = context.getPackageManager().
                        getLaunchIntentForPackage(context.getPackageName());

                // Tapping the notification opens the app's launch activity, bringing an existing
                // instance forward instead of stacking a new one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, notificationIntent, 0);

                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(applicationInfo.icon)
                        .setTicker(intent.getStringExtra("name"))
                        .setContentTitle(intent.getStringExtra("title"))
                        .setContentText(intent.getStringExtra("content"))
                        .setContentIntent(pendingIntent)
                        .build();

                // Posting under the alarm's id lets Unregister remove it with nm.cancel(id), and a
                // later notification with the same id replaces the earlier one.
                nm.notify(intent.getIntExtra("id", 0), notification);
                Log.d(TAG, "Receive notification succeed!");
            }
            catch (PackageManager.NameNotFoundException ex) {
                Log.d(TAG, "Receive notification failed, reason: get applicationInfo failed.");
            }
        }
        else {
            // 处理开机启动事件
            LoadNotificationCount(context);
            // LoadNotificationCount must run just before this, because LoadAllNotification
            // iterates up to the static count.
            ArrayList<NotificationInfo> notifications = LoadAllNotification(context);
            for (NotificationInfo notification : notifications)
                Register(notification, false);
        }
    }

    /**
     * Reads the count saved by SyncNotificationCount, defaulting to 0 when none was stored.
     */
    private void LoadNotificationCount(Context context)
    {
        Log.d(TAG, context.getPackageName());
        NotificationCount = context.getSharedPreferences("Notification", Context.MODE_APPEND)
                .getInt("NotificationCount", 0);
    }

    /**
     * Scans ids 1..NotificationCount and builds an entry for each id whose marker is not -1; ids
     * never saved also read as -1 and are skipped. The NotificationInfo constructor moves
     * repeating entries to their next future time.
     */
    private static ArrayList<NotificationInfo> LoadAllNotification(Context context)
    {
        ArrayList<NotificationInfo> notifications = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
        for (int count = 1; count <= NotificationCount; count++)
        {
            String id = String.valueOf(count);
            if (sp.getInt(id, -1) == -1)
                continue;

            NotificationInfo notification = new NotificationInfo(count,
                    sp.getString(id + "name", ""),
                    sp.getString(id + "title", ""),
                    sp.getString(id + "content", ""),
                    sp.getLong(id + "triggerDelay", 0),
                    sp.getBoolean(id + "isRepeat", false)
            );

            notifications.add(notification);

            Log.d(TAG, "Load notification success, id: " + notification.Id + "  name: " + notification.Name +
                    "  title: " + notification.Title + "  content: " + notification.Content +
                    "  triggerDelay: " + notification.TriggerDelay +
                    "  currentTime:" + System.currentTimeMillis()
                    + "  isRepeat: "+notification.IsRepeat
            );
        }
        return notifications;
    }
}
