// Stand-in for Firebase Messaging's auto-init state: the stored "auto_init" flag, else the default with a listener.
package messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import events.TokenListener;
import events.TokenRegistrar;

public final class MessagingStore {
    public final FirebaseMessaging owner;
    public final TokenRegistrar subscriber;
    public Object listener;
    public Boolean enabled;
    public boolean initialized;

    public MessagingStore(FirebaseMessaging owner, TokenRegistrar subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    /** Reads the stored flag once; with none stored, a listener follows the default. */
    public synchronized void initialize() {
        if (initialized)
            return;
        SharedPreferences prefs = owner.firebaseApp.applicationContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        if (prefs.contains("auto_init")) {
            enabled = prefs.getBoolean("auto_init", false);
        } else {
            TokenListener l = new TokenListener();
            subscriber.subscribe(l);
            listener = l;
        }
        initialized = true;
    }

    /** On by default, as data collection is. */
    public synchronized boolean isEnabled() {
        initialize();
        // A null flag counts as true here; the messaging library asks the app's data-collection
        // default instead.
        return enabled == null || enabled;
    }
}
