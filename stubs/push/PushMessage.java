// Stand-in for Firebase's RemoteMessage: the message's bundle and, when it came with one, its notification block.
package push;

import android.os.Bundle;

import auth.internal.Reporter;

public class PushMessage {
    public final Bundle data;
    public NotificationData notification;

    /** A bundle flagged as a notification message carries its notification block. */
    public PushMessage(Bundle data) {
        this.data = data;
        if ("1".equals(data.getString("gcm.n.e")) || "1".equals(data.getString("gcm.notification.e")))
            this.notification = new NotificationData(new Reporter(data));
    }
}
