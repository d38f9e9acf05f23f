// Stand-in for Firebase's RemoteMessage.Notification: title, body and channel read from the message's fields.
package push;

import android.os.Bundle;

import auth.internal.Reporter;

public class NotificationData {
    public final String title;
    public final String body;
    public final String channelId;

    public NotificationData(Reporter helper) {
        Bundle data = (Bundle) helper.owner;
        this.title = field(data, "title");
        this.body = field(data, "body");
        this.channelId = field(data, "android_channel_id");
    }

    /** Fields come under "gcm.n." or the older "gcm.notification." prefix. */
    static String field(Bundle data, String name) {
        String v = data.getString("gcm.n." + name);
        return v != null ? v : data.getString("gcm.notification." + name);
    }
}
