// Stand-in for androidx LocalBroadcastManager: in-process broadcasts delivered on the main looper.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalBroadcaster {
    private static LocalBroadcaster instance;

    public final Context context;
    /** receiver -> its entries; callers register under this map's lock. */
    public final HashMap receivers = new HashMap();
    /** action -> entries of the receivers listening for it. */
    public final HashMap actions = new HashMap();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    /** One per application object, as one process holds one application. */
    public static synchronized LocalBroadcaster getInstance(Context context) {
        // A different application context makes a new instance here, while androidx keeps its
        // first one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    /** Drops every registration of receiver. */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            ArrayList<ReceiverEntry> entries = (ArrayList<ReceiverEntry>) receivers.remove(receiver);
            if (entries == null) {
                return;
            }
            for (ReceiverEntry entry : entries) {
                for (int i = 0; i < entry.filter.countActions(); i++) {
                    ArrayList<ReceiverEntry> actionEntries = (ArrayList<ReceiverEntry>) actions.get(entry.filter.getAction(i));
                    if (actionEntries != null) {
                        actionEntries.remove(entry);
                    }
                }
            }
        }
    }

    /**
     * Returns false when no receiver's filter matches. Matching receivers get onReceive later, on the
     * main looper.
     */
    public boolean sendBroadcast(Intent intent) {
        ArrayList<ReceiverEntry> matched = new ArrayList<>();
        synchronized (receivers) {
            ArrayList<ReceiverEntry> entries = (ArrayList<ReceiverEntry>) actions.get(intent.getAction());
            if (entries != null) {
                for (ReceiverEntry entry : entries) {
                    if (entry.filter.match(context.getContentResolver(), intent, false, "LocalBroadcaster") >= 0) {
                        matched.add(entry);
                    }
                }
            }
        }
        for (ReceiverEntry entry : matched) {
            // A receiver unregistered after this send still gets onReceive here, unlike androidx,
            // which marks it dead and skips it.
            mainHandler.post(() -> entry.receiver.onReceive(context, intent));
        }
        return !matched.isEmpty();
    }
}
