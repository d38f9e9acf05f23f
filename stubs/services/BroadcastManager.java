// Stand-in for the billing library's broadcast receiver holder.
package services;

import android.content.BroadcastReceiver;
import android.content.Context;

public final class BroadcastManager {
    public BroadcastReceiver receiver;

    public final void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
