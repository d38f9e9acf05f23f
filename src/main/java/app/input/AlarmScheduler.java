/*
 * Schedules local notification alarms with AlarmManager and keeps a copy of each one in the
 * private preferences file "w", grouped by tag. scheduleAlarm arms a broadcast to receiverClass
 * and, unless told not to, appends the entry under keys tag_0, tag_1 and so on, with a count per
 * tag. cancelAlarm cancels the broadcast and then calls removeScheduled, which rewrites the list
 * without that entry. getStoredCount, getStoredIds and loadNotifications read the store back. The
 * file also moves the WorkManager database files to another directory and holds a capacity growth
 * helper.
 */
package app.input;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import util.MapUtils;
import jp.co.mellenex.app_base.BaseApplication;
import maps.MapSizing;
import workdb.DatabaseDirs;
import workdb.DatabaseFiles;
import work.Logger;

public abstract class AlarmScheduler {
    /**
     * Component that every alarm intent targets. It must be set before scheduleAlarm or
     * cancelAlarm runs, and a cancel only matches an alarm scheduled with the same class.
     */
    public static Class receiverClass;
    public static int requestBase;

    /**
     * Cancels by rebuilding a PendingIntent with the same target and the request code tagOffset +
     * scheduleId. Intent matching ignores extras, so this bare intent finds the one scheduleAlarm
     * made. For example, tagOffset 1000 and id 7 give request code 1007 in both places.
     */
    public static void cancelAlarm(int tagOffset, int scheduleId, BaseApplication app, String tag) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, tagOffset + scheduleId, new Intent(app, receiverClass), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service the method returns early, so the stored entry is kept too.
        if (am == null) {
            return;
        }
        am.cancel(pendingIntent);
        
        Locale usLca = Locale.US;
        removeScheduled(app, tag, scheduleId);
    }

    /**
     * Drops the first stored entry of the tag whose id equals targetId and writes the rest back
     * from index 0, so slots stay contiguous. With ids 5, 7, 9 and targetId 7, slot 0 keeps 5,
     * slot 1 gets 9 and the count becomes 2. The keys of slot 2 stay in the file but lie past the
     * count and are not read. If no id matches, the same entries are written back.
     */
    public static void removeScheduled(Context ctx, String tag, int targetId) {
        int count = getStoredCount(ctx, countKey(tag));
        if (count < 0) {
            return;
        }

        ArrayList<ScheduleInfo> items = loadNotifications(ctx, tag, count);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).scheduleId == targetId) {
                Locale usLca = Locale.US;
                items.remove(i);
                break;
            }
        }

        // Rewrite the remaining entries from index 0 on
        synchronized (AlarmScheduler.class) {
            // All puts go into one editor and one apply(), so the entries and the new count are
            // committed as one batch.
            SharedPreferences.Editor editor = ctx.getSharedPreferences("w", Context.MODE_PRIVATE).edit();
            int index = 0;
            for (ScheduleInfo info : items) {
                String prefKey = tag + "_" + index;
                editor.putInt(prefKey, info.scheduleId);
                editor.putInt(prefKey + "_tag_offset", info.tagOffset);
                editor.putString(prefKey + "_channel", info.channelId);
                editor.putString(prefKey + "_title", info.title);
                editor.putString(prefKey + "_body", info.body);
                editor.putLong(prefKey + "_time", info.time.getTime());
                editor.putInt(prefKey + "_icon", info.icon);
                editor.putInt(prefKey + "_color", info.color);
                index++;
            }
            editor.putInt(countKey(tag), items.size());
            editor.apply();
        }

        int storedCount = getStoredCount(ctx, countKey(tag));
        ArrayList<Integer> storedIds;
        if (storedCount < 0) {
            storedIds = null;
        } else {
            storedIds = getStoredIds(ctx, tag, storedCount);
        }
        if (storedIds != null) {
            for (Integer id : storedIds) {
            }
        }
    }

    /**
     * Arms an alarm that wakes the device at the wall-clock time info.time and carries every field
     * of info as extras; an empty tag does nothing. With request code tagOffset + scheduleId and
     * FLAG_UPDATE_CURRENT, scheduling the same pair again replaces the earlier alarm and its
     * extras instead of adding a second one.
     */
    public static void scheduleAlarm(Context ctx, ScheduleInfo info, boolean checkRunning) {
        if (info.tag.isEmpty()) {
            return;
        }

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }

        Intent intent = new Intent(ctx, receiverClass);
        intent.putExtra("tag", info.tag);
        intent.putExtra("tag_offset", info.tagOffset);
        intent.putExtra("schedule_id", info.scheduleId);
        intent.putExtra("channel_id", info.channelId);
        intent.putExtra("title_text", info.title);
        intent.putExtra("body_text", info.body);
        intent.putExtra("icon_id", info.icon);
        intent.putExtra("color_id", info.color);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, info.tagOffset + info.scheduleId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, info.time.getTime(), pendingIntent);

        // With checkRunning true only the alarm is set and nothing is stored.
        if (checkRunning) {
            return;
        }

        int count = getStoredCount(ctx, countKey(info.tag));
        ArrayList<Integer> ids;
        if (count < 0) {
            ids = null;
        } else {
            ids = getStoredIds(ctx, info.tag, count);
        }
        if (ids != null) {
            for (Integer id : ids) {
            }
        }

        Locale locale = Locale.US;
        String.format(locale, "time: %s", info.time);

        count = getStoredCount(ctx, countKey(info.tag));
        if (count < 0) {
            return;
        }

        ids = getStoredIds(ctx, info.tag, count);
        boolean exists = false;

        // Only the id decides whether an entry is a duplicate: the same scheduleId with another
        // tagOffset is not appended again.
        for (int i : ids) {
            if (i == info.scheduleId) {
                exists = true;
                break;
            }
        }

        // Append the entry only if its id is not stored yet
        if (!exists) {
            Context context = ctx;
            synchronized (AlarmScheduler.class) {
                android.content.SharedPreferences.Editor editor = context.getSharedPreferences("w", Context.MODE_PRIVATE).edit();
                // The new entry takes index count and the count grows by one. With 2 stored
                // entries it goes under tag_2 and the count becomes 3.
                String prefKey = info.tag + "_" + count;

                editor.putInt(prefKey, info.scheduleId);
                editor.putInt(prefKey + "_tag_offset", info.tagOffset);
                editor.putString(prefKey + "_channel", info.channelId);
                editor.putString(prefKey + "_title", info.title);
                editor.putString(prefKey + "_body", info.body);
                editor.putLong(prefKey + "_time", info.time.getTime());
                editor.putInt(prefKey + "_icon", info.icon);
                editor.putInt(prefKey + "_color", info.color);

                editor.putInt(countKey(info.tag), count + 1);
                editor.apply();
            }
        }
    }

    /**
     * Returns 0 when the key is absent, so an unknown tag reads as an empty list.
     */
    public static int getStoredCount(Context ctx, String key) {
        int result;
        synchronized (LocalNotificationCanceler.class) {
            result = ctx.getSharedPreferences("w", Context.MODE_PRIVATE).getInt(key, 0);
        }
        return result;
    }

    /**
     * Reads the id at each of tag_0 up to tag_(count - 1); a missing slot yields 0.
     */
    public static ArrayList<Integer> getStoredIds(Context ctx, String tag, int count) {
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            keys.add(tag + "_" + i);
        }

        ArrayList<Integer> ids;
        synchronized (LocalNotificationCanceler.class) {
            ids = new ArrayList<>();
            android.content.SharedPreferences prefs = ctx.getSharedPreferences("w", Context.MODE_PRIVATE);
            for (String key : keys) {
                ids.add(prefs.getInt(key, 0));
            }
        }
        return ids;
    }

    /**
     * Builds one ScheduleInfo per slot from 0 to count - 1, taking the tag from the argument.
     * Missing strings come back null and a missing time comes back as the epoch. Being static
     * synchronized, it holds the same class lock as the writes in this file.
     */
    public static synchronized ArrayList<ScheduleInfo> loadNotifications(Context ctx, String tag, int count) {
        ArrayList<ScheduleInfo> items = new ArrayList<>();
        android.content.SharedPreferences prefs = ctx.getSharedPreferences("w", Context.MODE_PRIVATE);

        for (int i = 0; i < count; i++) {
            String prefix = tag + "_" + i;
            
            items.add(new ScheduleInfo(
                tag, 
                prefs.getInt(prefix + "_tag_offset", 0), 
                prefs.getInt(prefix, 0), 
                prefs.getString(prefix + "_channel", null), 
                prefs.getString(prefix + "_title", null), 
                prefs.getString(prefix + "_body", null), 
                new java.util.Date(prefs.getLong(prefix + "_time", 0L)), 
                prefs.getInt(prefix + "_icon", 0), 
                prefs.getInt(prefix + "_color", 0)
            ));
        }
        return items;
    }

    /**
     * Moves the WorkManager database and its companion files from the default database directory
     * to the one DatabaseDirs gives, and does nothing when no database exists at the old path.
     * Each suffix in DatabaseFiles.SUFFIXES is appended to both paths to form one old/new pair.
     */
    public static final void migrateWorkDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        File workDb = context.getDatabasePath("androidx.work.workdb");
        Intrinsics.checkNotNullExpressionValue(workDb, "context.getDatabasePath(WORK_DATABASE_NAME)");

        if (workDb.exists()) {
            Logger.get().getClass();
            String[] extensions = DatabaseFiles.SUFFIXES;
            
            File oldDb = context.getDatabasePath("androidx.work.workdb");
            Intrinsics.checkNotNullExpressionValue(oldDb, "context.getDatabasePath(WORK_DATABASE_NAME)");
            
            File newDb = new File(DatabaseDirs.INSTANCE.getDirectory(context), "androidx.work.workdb");
            
            int capacity = MapSizing.mapCapacity(extensions.length);
            int initialCapacity = 16;
            if (capacity >= 16) {
                initialCapacity = capacity;
            }
            
            // Old path of each database file mapped to its new path
            LinkedHashMap migrationMap = new LinkedHashMap(initialCapacity);
            for (String ext : extensions) {
                migrationMap.put(new File(oldDb.getPath() + ext), new File(newDb.getPath() + ext));
            }
            
            Map finalMigrations;
            // With no suffixes only the main file is moved. Otherwise the main file is added after
            // the suffix files, and the LinkedHashMap's insertion order makes it the last one
            // renamed.
            if (migrationMap.isEmpty()) {
                finalMigrations = Collections.singletonMap(oldDb, newDb);
                Intrinsics.checkNotNullExpressionValue(finalMigrations, "singletonMap(pair.first, pair.second)");
            } else {
                LinkedHashMap merged = new LinkedHashMap(migrationMap);
                finalMigrations = merged;
                merged.put(oldDb, newDb);
            }

            for (Map.Entry entry : (Set<Map.Entry>) finalMigrations.entrySet()) {
                File source = (File) entry.getKey();
                File target = (File) entry.getValue();

                // A source that does not exist is skipped, and an existing target does not stop
                // the rename.
                if (source.exists()) {
                    if (target.exists()) {
                        Logger.get().getClass();
                        target.toString();
                    }
                    source.renameTo(target);
                    source.toString();
                    target.toString();
                    Logger.get().getClass();
                }
            }
        }
    }

    /**
     * Grows to about one and a half times the current capacity plus one. If that is still below
     * minCapacity, it jumps to the smallest power of two not below it. For current 10 and minimum
     * 20, 10 + 5 + 1 = 16 is too small; highestOneBit(19) is 16, which shifted gives 32.
     */
    public static int growCapacity(int currentCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }

        int newCapacity = currentCapacity + (currentCapacity >> 1) + 1;

        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }

        // A result past Integer.MAX_VALUE wraps negative and is clamped. For example, any minimum
        // above 2^30 shifts 2^30 into the sign bit.
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }

        return newCapacity;
    }

    /**
     * Key under which a tag's entry count is stored, built from the prefix "count_" and the tag.
     */
    public static String countKey(String tag) {
        return MapUtils.join("count_", tag);
    }
}
