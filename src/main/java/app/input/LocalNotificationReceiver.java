/*
 * Builds and posts a notification from the alarm intent's extras, then removes the stored schedule
 * entry for it. The tap request code and the notification id are both tagOffset + scheduleId,
 * which ties the tap intent, the shown notification and the stored entry to one number. The static
 * targetClass is shared by all instances.
 */
package app.input;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification an alarm (or the worker) carries in its extras and drops its stored
 * entry. targetClass is the activity a tap opens; it must be set before onReceive.
 */
public final class LocalNotificationReceiver {
    public static Class targetClass;

    public final void onReceive(Context context, Intent intent) {
        String tag = intent.getStringExtra("tag");
        // Missing offset or id extras default to 0, so the notification id is just whichever of
        // the two values is present.
        int tagOffset = intent.getIntExtra("tag_offset", 0);
        int scheduleId = intent.getIntExtra("schedule_id", 0);
        String channelId = intent.getStringExtra("channel_id");

        Intent open = new Intent(context, targetClass);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Same request code as the alarm, so each notification keeps its own tap intent.
        PendingIntent tap = PendingIntent.getActivity(context, tagOffset + scheduleId, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist only from API 26, so channelId is used only on those systems.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setContentTitle(intent.getStringExtra("title_text"))
                .setContentText(intent.getStringExtra("body_text"))
                .setSubText(intent.getStringExtra("body_sub_text"))
                .setSmallIcon(intent.getIntExtra("icon_id", 0))
                .setColor(intent.getIntExtra("color_id", 0))
                .setContentIntent(tap)
                .setAutoCancel(true);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Because a tag is given, a later notify with the same tag and id replaces this
            // notification instead of adding another.
            nm.notify(tag, tagOffset + scheduleId, builder.build());
        }

        // A shown notification is no longer pending, so reboots must not re-arm it.
        if (tag != null) {
            AlarmScheduler.removeScheduled(context, tag, scheduleId);
        }
    }
}
