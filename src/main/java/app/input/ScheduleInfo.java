/*
 * Immutable value object for one scheduled local notification, with every field fixed at
 * construction.
 */
package app.input;

import java.util.Date;

/**
 * One local notification: the alarm's request code is tagOffset + scheduleId, and time is when it
 * fires. Stored per tag by AlarmScheduler.
 */
public final class ScheduleInfo {
    public final String tag;
    public final int tagOffset;
    public final int scheduleId;
    public final String channelId;
    public final String title;
    public final String body;
    /**
     * The absolute moment the alarm fires, not a delay.
     */
    public final Date time;
    /**
     * icon is a drawable resource id and color a resolved color int; both are passed unchanged to
     * the notification.
     */
    public final int icon;
    public final int color;

    public ScheduleInfo(String tag, int tagOffset, int scheduleId, String channelId, String title, String body,
            Date time, int icon, int color) {
        this.tag = tag;
        this.tagOffset = tagOffset;
        this.scheduleId = scheduleId;
        this.channelId = channelId;
        this.title = title;
        this.body = body;
        this.time = time;
        this.icon = icon;
        this.color = color;
    }
}
