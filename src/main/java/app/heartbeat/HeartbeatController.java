/*
 * Schedules a heartbeat record on a supplied executor. The constructor wires a
 * HeartbeatStorageProvider keyed by the persistence key. flushHeartbeats then hands a kind-1
 * HeartbeatSerializer to Tasks.call, which stores the current user agent and time under a lock on
 * this controller.
 */
package app.heartbeat;

import compat.UserState;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

import firebasecore.HeartbeatStorageProvider;

import inject.LazyValue;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartbeatController implements HeartbeatRecorder, HeartbeatInfoSource {
    public final LazyValue storage;
    public final Set heartbeatProviders;
    public final Executor executor;
    public final LazyValue publisherProvider;
    public final Context context;

    public HeartbeatController(final Context context, String persistenceKey, Set heartbeatProviders, LazyValue publisherProvider, Executor executor) {
        this.storage = new HeartbeatStorageProvider(context, persistenceKey);
        this.heartbeatProviders = heartbeatProviders;
        this.executor = executor;
        this.publisherProvider = publisherProvider;
        this.context = context;
    }

    public final void flushHeartbeats() {
        // Nothing is scheduled when the provider set is empty or the device user is still locked;
        // the completed task made here is not kept.
        if (heartbeatProviders.size() <= 0) {
            Tasks.forResult(null);
            return;
        }
        if (!UserState.isUnlocked(context)) {
            Tasks.forResult(null);
            return;
        }
        Tasks.call(executor, new HeartbeatSerializer(this, 1));
    }
}
