// Stand-in for the core library's lazy heartbeat storage: built on first get, then kept.
package firebasecore;

import android.content.Context;

import app.heartbeat.HeartbeatStorage;

import inject.LazyValue;

public final class HeartbeatStorageProvider implements LazyValue {
    public final Context context;
    public final String persistenceKey;
    public HeartbeatStorage storage;

    public HeartbeatStorageProvider(Context context, String persistenceKey) {
        this.context = context;
        this.persistenceKey = persistenceKey;
    }

    @Override
    public final synchronized Object get() {
        if (storage == null) {
            storage = new HeartbeatStorage(context, persistenceKey);
        }
        return storage;
    }
}
