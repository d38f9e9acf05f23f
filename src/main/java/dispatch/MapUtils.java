/*
 * Carries out engine commands that arrive as string maps. Each mode either logs an analytics event
 * with the map as its properties, or acts on notification channels and groups, alarms,
 * permissions, the web view or Adjust. All values are strings, and numeric ones go through toInt,
 * so a missing or malformed number becomes a default instead of failing. Local notification tags
 * are also recorded in shared preferences, and the ids stored under a tag can be sent back to the
 * engine.
 */
package dispatch;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import activity.tasks.NativeCommandTask;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.input.AlarmScheduler;
import app.input.ScheduleInfo;

import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.Application;
import jp.co.mellenex.prime.NativeActivity;
import jp.co.mellenex.prime.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine commands that Dispatcher.dispatchEvent hands on by mode. Unknown modes do nothing.
 */
public final class MapUtils {

    private MapUtils() {}

    /**
     * Every case works on target except 15, which uses activity.
     */
    public static void dispatch(NativeActivity activity, NativeActivity target, HashMap<String, String> map, int mode) {
        switch (mode) {
            case 0:
                // As in the other tracking modes, the whole map becomes the event's properties and
                // nothing is sent back to the engine.
                track(target, "save_data_broken", map);
                return;
            case 1:
                {
                    // Sent to Adjust only once Application has configured it.
                    String token = map.get("token");
                    // A missing token also drops the event, and in neither case is the engine
                    // told.
                    if (token != null && ((Application) target.getApplicationContext()).deepLinkState != null)
                        Adjust.trackEvent(new AdjustEvent(token));
                    return;
                }
            case 2:
                track(target, "season_event_live_view_watched", map);
                return;
            case 3:
                {
                    // Change renames an existing group only; an unknown group id is ignored.
                    NotificationManager notificationManager = (NotificationManager) target.getSystemService(Context.NOTIFICATION_SERVICE);
                    String groupId = map.get("group_id");
                    // The lookup is the existence test, and a missing group_id also makes this
                    // case do nothing.
                    if (groupId != null && notificationManager.getNotificationChannelGroup(groupId) != null)
                        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, map.get("name")));
                    return;
                }
            case 4:
                track(target, "room_other_visit", map);
                return;
            case 5:
                {
                    String tag = map.get("tag");
                    if (tag == null)
                        return;
                    // A missing tag_offset or id counts as 0; AlarmScheduler receives both values
                    // separately, along with the tag.
                    AlarmScheduler.cancelAlarm(toInt(map.get("tag_offset"), 0), toInt(map.get("id"), 0),
                            (BaseApplication) target.getApplicationContext(), tag);
                    return;
                }
            case 6:
                track(target, "uuid_updated", map);
                return;
            case 7:
                track(target, "user_reset", map);
                return;
            case 8:
                track(target, "fave_card", map);
                return;
            case 9:
                track(target, "idol_voice_log", map);
                return;
            case 10:
                track(target, "platform", map);
                return;
            case 12: {
                // Keys are the names Permission.Respond uses ("camera", "notification", "photo");
                // "true" asks for it. The answer comes to NativeActivity.onRequestPermissionsResult.
                ArrayList<String> wanted = new ArrayList<>();
                // The three permissions are checked in a fixed order, and only those the map marks
                // "true" go into a single request.
                for (String permission : new String[] { Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE })
                    if ("true".equals(map.get(NativeActivity.toPermissionName(permission))))
                        wanted.add(permission);
                // An empty list skips the request entirely, so no result callback follows.
                if (!wanted.isEmpty())
                    ActivityCompat.requestPermissions(target, wanted.toArray(new String[0]), 2651);
                return;
            }
            case 11:
                {
                    String tag = map.get("tag");
                    // Both null and empty tags are refused, because the tag is the key for the
                    // stored list and for the notification.
                    if (tag == null || tag.isEmpty())
                        return;
                    Context app = target.getApplicationContext();
                    String title = map.get("title");
                    // Like pushes, a missing or empty title falls back to the app's base title.
                    if (title == null || title.isEmpty())
                        title = app.getString(R.string.local_notification_base_title);
                    // seconds is a delay from now: "60" sets the time one minute ahead, and a
                    // missing or bad value fires at about the current time. The 1000L keeps the
                    // product in long, so large second counts do not overflow int.
                    Date time = new Date(System.currentTimeMillis() + 1000L * toInt(map.get("seconds"), 0));
                    // The icon and color are fixed app resources, so the map cannot choose them.
                    ScheduleInfo info = new ScheduleInfo(tag, toInt(map.get("tag_offset"), 0), toInt(map.get("id"), 0),
                            map.get("channel_id"), title, map.get("body"), time,
                            R.drawable.ic_launcher_foreground, ContextCompat.getColor(app, R.color.base_color));
                    // The tag is recorded before the alarm is set, so the tag list already names
                    // it when scheduling happens.
                    addTag(app, tag);
                    AlarmScheduler.scheduleAlarm(app, info, false);
                    return;
                }
            case 13:
                track(target, "live_view_mv", map);
                return;
            case 14:
                track(target, "file_load_error", map);
                return;
            case 18:
                {
                    String groupId = map.get("group_id");
                    // Unlike mode 3, this creates the group whether or not it already exists.
                    if (groupId != null)
                        ((NotificationManager) target.getSystemService(Context.NOTIFICATION_SERVICE))
                                .createNotificationChannelGroup(new NotificationChannelGroup(groupId, map.get("name")));
                    return;
                }
            case 15:
                // WebView.Open builds its dialog on the UI thread.
                activity.runOnUiThread(new NativeCommandTask(activity, map, 15));
                return;
            case 19:
                track(target, "login", map);
                return;
            case 21:
                {
                    // Replies the ids stored under the tag, comma separated in stored order.
                    String tag = map.get("tag");
                    HashMap<String, String> reply = new HashMap<>();
                    ArrayList<Integer> ids = new ArrayList<>();
                    // With no tag the reply still goes out, but with no tag key, count "0" and
                    // empty ids.
                    if (tag != null) {
                        reply.put("tag", tag);
                        // The stored count is read first, and ids are fetched only when it is
                        // positive, so a count of zero or less gives an empty list.
                        int count = AlarmScheduler.getStoredCount(target, AlarmScheduler.countKey(tag));
                        if (count > 0)
                            ids = AlarmScheduler.getStoredIds(target, tag, count);
                    }
                    StringBuilder joined = new StringBuilder();
                    for (Integer id : ids)
                        joined.append(joined.length() == 0 ? "" : ",").append(id);
                    reply.put("count", String.valueOf(ids.size()));
                    reply.put("ids", joined.toString());
                    NativeCommunicator communicator = target.communicator;
                    if (communicator != null)
                        communicator.sendMessageWithMap("LocalNotification.RespondList", reply);
                    return;
                }
            case 22:
                track(target, "idol_profile", map);
                return;
            case 24:
                track(target, "idol_event_log", map);
                return;
            case 25:
                track(target, "select_server", map);
                return;
            case 26:
                track(target, "idol_invite_home", map);
                return;
            case 27:
                track(target, "information_open_failed", map);
                return;
            case 28:
                {
                    String channelId = map.get("channel_id");
                    if (channelId == null)
                        return;
                    String name = map.get("name");
                    // A missing name falls back to the channel id, and a missing or bad importance
                    // falls back to the default level.
                    NotificationChannel channel = new NotificationChannel(channelId, name == null ? channelId : name,
                            toInt(map.get("importance"), NotificationManager.IMPORTANCE_DEFAULT));
                    // A null description or group_id is passed to the channel unchanged.
                    channel.setDescription(map.get("description"));
                    channel.setGroup(map.get("group_id"));
                    ((NotificationManager) target.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                    return;
                }
            case 29:
                track(target, "idol_still", map);
                return;
            default:
                return;
        }
    }

    /** A missing or non-numeric value gives fallback. */
    static int toInt(String value, int fallback) {
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42, while "4.2" or "abc"
            // gives fallback.
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Adds the tag to the list BootReceiver reads ("tag_count", "tag_" + i in preferences "w"), once.
     */
    static void addTag(Context ctx, String tag) {
        // Locks the AlarmScheduler class object, so one addTag's read, check and append cannot
        // interleave with another's and put two tags at the same index.
        synchronized (AlarmScheduler.class) {
            SharedPreferences prefs = ctx.getSharedPreferences("w", Context.MODE_PRIVATE);
            // Tags sit at keys tag_0 to tag_(count-1). A new tag goes at index count and the count
            // rises by one, so with two stored tags the third goes at tag_2.
            int count = prefs.getInt("tag_count", 0);
            for (int i = 0; i < count; i++)
                if (tag.equals(prefs.getString("tag_" + i, null)))
                    return;
            // apply writes to disk asynchronously, but the in-memory change is visible at once to
            // later reads of the same preferences, including the next addTag under the lock.
            prefs.edit().putString("tag_" + count, tag).putInt("tag_count", count + 1).apply();
        }
    }

    /** Every value of the command becomes a string property of the event. */
    static void track(NativeActivity activity, String eventName, HashMap<String, String> map) {
        JSONObject props = new JSONObject();
        try {
            // A null map still logs the event, just with no properties.
            if (map != null)
                for (Map.Entry<String, String> e : map.entrySet())
                    props.put(e.getKey(), e.getValue());
        } catch (JSONException e) {
            // A failed put is only printed, and the event is still tracked with the properties put
            // before the failure.
            e.printStackTrace();
        }
        ((Application) activity.getApplicationContext()).trackEvent(eventName, props);
    }
}
