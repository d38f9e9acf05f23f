/*
 * Drives local notification commands and checks the alarms, channels and notifications they
 * produce, and what is stored for each tag. Robolectric never fires alarms, so fire() delivers a
 * scheduled alarm to its receiver by hand. Notifications are posted under the tag with id
 * tag_offset plus schedule id, for example daily 1000+1=1001 and event 2000+5=2005. BootReceiver
 * and LocalNotificationWorker are called directly to check re-arming after a reboot and replay
 * through the worker.
 */
package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import work.InputData;

/** LocalNotification.* and channel commands, the alarm, reboot and the worker. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends Session {
    /**
     * Set in setUp, once the inherited session has created the activity.
     */
    AlarmManager alarms;
    NotificationManager nm;

    @Before
    public void setUp() {
        alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void reserve(String tag, String id, String title) {
        // Daily entries get tag_offset 1000 and all others 2000, each due in 60 seconds on channel
        // "news".
        post("LocalNotification.Reserve", "tag", tag, "id", id, "tag_offset", "daily".equals(tag) ? "1000" : "2000",
                "channel_id", "news", "title", title, "body", title + " body", "seconds", "60");
    }

    Map<String, String> list(String tag) {
        // Clears first, so that index 0 holds this list reply. The reply is asynchronous, hence
        // the wait.
        clear();
        post("LocalNotification.List", "tag", tag);
        waitFor("LocalNotification.RespondList");
        return sent("LocalNotification.RespondList").get(0);
    }

    /** Delivers the alarm set for the id to the receiver it names, as the system does when its time comes. */
    void fire(int id) throws Exception {
        fire(activity, alarms, id);
    }

    /**
     * Finds every scheduled alarm whose saved intent has the given schedule_id, and cancels it so
     * it no longer counts as scheduled. It then creates the receiver named by the intent's
     * component through reflection and calls onReceive with the same intent.
     */
    static void fire(Context context, AlarmManager alarms, int id) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (intent.getIntExtra("schedule_id", -1) == id) {
                alarms.cancel(a.operation);
                ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(context, intent);
            }
        }
    }

    @Test
    public void reserveListCancelAndChannels() {
        post("NotificationChannelGroup.Create", "group_id", "g1", "name", "Events");
        post("NotificationChannelGroup.Change", "group_id", "g1", "name", "Live events");
        // Changing an unknown group creates nothing, as the null check below shows.
        post("NotificationChannelGroup.Change", "group_id", "nope", "name", "Ghost");
        post("NotificationChannel.Create", "channel_id", "news", "name", "News", "importance", "4", "group_id", "g1");
        assertEquals("Live events", nm.getNotificationChannelGroup("g1").getName().toString());
        assertNull(nm.getNotificationChannelGroup("nope"));
        assertEquals(4, nm.getNotificationChannel("news").getImportance());
        assertEquals("g1", nm.getNotificationChannel("news").getGroup());

        reserve("daily", "1", "One");
        reserve("daily", "2", "Two");
        reserve("event", "5", "Five");
        // An empty tag sets nothing.
        reserve("", "9", "Nine");
        // Three alarms for the three reserves that have a tag.
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        // Ids come back comma-separated per tag, and the tags are kept apart.
        assertEquals("1,2", list("daily").get("ids"));
        assertEquals("5", list("event").get("ids"));

        // Cancel removes the stored entry and its alarm, so alarms drop from 3 to 2.
        post("LocalNotification.Cancel", "tag", "daily", "id", "1", "tag_offset", "1000");
        assertEquals("2", list("daily").get("ids"));
        assertEquals("1", list("daily").get("count"));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // An unknown tag lists a count of 0.
        assertEquals("0", list("none").get("count"));
    }

    @Test
    public void alarmPostsNotificationAndRebootRearmsTheRest() throws Exception {
        reserve("daily", "1", "One");
        reserve("daily", "2", "Two");
        // Firing schedule 1 posts the notification as daily/1001 and removes 1 from the stored
        // list.
        fire(1);

        Notification n = shadowOf(nm).getNotification("daily", 1001);
        assertEquals("One", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("One body", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("news", n.getChannelId());
        assertEquals(R.drawable.ic_launcher_foreground, n.getSmallIcon().getResId());
        // Tapping the notification opens NativeActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NativeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("2", list("daily").get("ids"));

        // A reboot drops every alarm; BOOT_COMPLETED re-arms the one still stored, other actions nothing.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            alarms.cancel(a.operation);
        // Locked boot re-arms nothing. Only BOOT_COMPLETED restores the one entry still stored.
        new BootReceiver().onReceive(activity, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        new BootReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The re-armed alarm fires as daily/1002 and leaves the daily tag empty.
        fire(2);
        assertEquals("Two", shadowOf(nm).getNotification("daily", 1002).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("0", list("daily").get("count"));
    }

    @Test
    public void workerReplaysOne() {
        reserve("event", "5", "Five");
        // The worker input repeats the fields of a stored notification. tag_offset and schedule_id
        // are numbers, so the id comes to 2000+5=2005.
        HashMap<String, Object> values = new HashMap<>();
        values.put("tag", "event");
        values.put("tag_offset", 2000);
        values.put("schedule_id", 5);
        values.put("channel_id", "news");
        values.put("title_text", "Five");
        values.put("body_text", "Replayed");
        values.put("icon_id", R.drawable.ic_launcher_foreground);
        LocalNotificationWorker worker = new LocalNotificationWorker(activity,
                new WorkerParameters(UUID.randomUUID(), new InputData(values), Runnable::run, null));
        // doWork posts the notification with the replayed body and removes the stored event entry.
        worker.doWork();
        Notification n = shadowOf(nm).getNotification("event", 2005);
        assertEquals("Replayed", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("0", list("event").get("count"));
    }
}
