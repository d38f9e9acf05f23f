/*
 * Runs when the device finishes booting and re-arms the local notification alarms saved before the
 * reboot, since Android drops scheduled alarms on reboot. Tags are read from the "w" preferences.
 * Each tag's stored notifications are then loaded and scheduled again through AlarmScheduler.
 */
package jp.co.mellenex.prime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.input.AlarmScheduler;
import app.input.ScheduleInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            return;

        // Set first because this broadcast may run in a process where no activity has set it. The
        // re-armed alarms then go to MyLocalNotificationReceiver.
        AlarmScheduler.receiverClass = MyLocalNotificationReceiver.class;

        // A set, so a tag stored under two indexes is re-armed only once.
        Set<String> tags = new HashSet<>();

        {
            SharedPreferences prefs = context.getSharedPreferences("w", Context.MODE_PRIVATE);
            // Tags sit under tag_0 to tag_(n-1), with n stored in tag_count. With no count stored,
            // n is 0 and nothing is re-armed; a missing index is skipped.
            int tagCount = prefs.getInt("tag_count", 0);
            for (int i = 0; i < tagCount; ++i) {
                String tag = prefs.getString("tag_" + i, null);
                if (tag != null)
                    tags.add(tag);
            }
        }

        for (String tag : tags) {
            int count = AlarmScheduler.getStoredCount(context, AlarmScheduler.countKey(tag));
            if (count < 0)
                continue;

            ArrayList<ScheduleInfo> notifications = AlarmScheduler.loadNotifications(context, tag, count);
            for (ScheduleInfo ni : notifications) {
                // Entries whose time is at or before the epoch (getTime() of 0 or less) are not
                // rescheduled.
                if (ni.time.getTime() > 0) {
                   AlarmScheduler.scheduleAlarm(context, ni, true);
                }
            }
        }
    }
}
