/*
 * Checks how NativeActivity.MessagingService hands push traffic to the engine, inside a Session
 * that the superclass starts before each test. A new token goes out as Messaging.RespondToken. A
 * received PushMessage becomes an alarm about two seconds out, and firing it posts a notification
 * tagged "remote" whose title and text are read back. The Messaging.* commands are posted as the
 * engine would post them.
 */
package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import activity.tasks.NativeActivityTask;

import app.input.AlarmScheduler;

import com.google.firebase.messaging.FirebaseMessaging;

import common.AppInstance;

import jp.co.mellenex.app_base.NativeCommunicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import push.PushMessage;

/** The push service's callbacks and the Messaging.* commands. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Session {
    NativeActivity.MessagingService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(NativeActivity.MessagingService.class).create().get();
    }

    /**
     * Reads the arguments as key, value, key, value: bundle("a", "1", "b", "2") holds a=1 and b=2.
     * An odd count throws on the missing value.
     */
    static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2)
            b.putString(kv[i], kv[i + 1]);
        return b;
    }

    @Test
    public void newTokenReachesTheEngine() {
        service.onNewToken("tok-42");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("Messaging.RespondToken token=tok-42");
    }

    /**
     * Shows what the message led to once its alarm fires: "title/body", or null with no alarm. It
     * arrives as in a fresh process, where no NativeActivity has set the alarm receiver.
     */
    String shown(PushMessage message) throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        AlarmScheduler.receiverClass = null;
        service.onMessageReceived(message);
        // Peeks without removing the alarm; no alarm means the message leads to nothing shown.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        if (alarm == null)
            return null;
        // The alarm must fall about two seconds ahead: at least 1900 ms past the time taken before
        // delivery, with slack up to 5000 ms for a slow run.
        assertTrue(alarm.triggerAtTime >= now + 1900 && alarm.triggerAtTime <= now + 5000);
        NotificationTest.fire(activity, alarms, 0);
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("remote", 0);
        return n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void messagesBecomeNotificationsTwoSecondsLater() throws Exception {
        assertEquals("Live/Starts now", shown(new PushMessage(bundle("gcm.n.e", "1", "gcm.n.title", "Live",
                "gcm.n.body", "Starts now", "gcm.n.android_channel_id", "news"))));
        // Data-only, but with notification fields; its empty title falls back to the app's.
        assertEquals(activity.getString(R.string.local_notification_base_title) + "/Gift",
                shown(new PushMessage(bundle("gcm.notification.body", "Gift", "gcm.n.title", ""))));
        // Neither: nothing is shown.
        assertNull(shown(new PushMessage(bundle("score", "3"))));
    }

    @Test
    public void enabledAndTokenRequests() {
        post("Messaging.RequestEnabled");
        waitFor("Messaging.RespondEnabled result=true");
        // Answering true also leaves auto_init set in the Firebase messaging preferences.
        assertTrue(activity.getSharedPreferences("com.google.firebase.messaging", 0).getBoolean("auto_init", false));
        // Without a communicator the task still runs through; there is no one to answer.
        NativeCommunicator communicator = activity.communicator;
        // The communicator is put back afterwards, since the later post and waitFor go through it.
        activity.communicator = null;
        new NativeActivityTask(activity, 2).run();
        activity.communicator = communicator;

        // Drops the earlier record so that only the answer to RequestToken can satisfy the wait
        // below.
        clear();
        post("Messaging.RequestToken");
        // The expected token is read straight from FirebaseMessaging, so the reply must carry that
        // same value.
        String token = FirebaseMessaging.getInstance(AppInstance.getInstance()).blockingGetToken();
        waitFor("Messaging.RespondToken token=" + token);
    }
}
