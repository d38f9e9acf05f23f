/*
 * Serves two separate roles, picked by the constructor, and reads the generic Object fields
 * differently for each. In the scheduler form, each WorkEntry maps to a runnable posted on the
 * scheduler's handler to fire after a fixed delay, and cancel removes and unposts it. In the
 * health monitor form, the fields hold a PreferenceStore and three preference keys, and
 * resetHealthMonitor clears the count and value and writes a new start time.
 */
package scheduling;

import checks.Checks;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import androidx.appcompat.app.ModeArgRunnable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import runtime.RunnableScheduler;
import work.WorkEntry;
import runtime.WorkLauncher;

import time.TimeSource;

import storage.PreferenceStore;

public final class DelayedRunnables {
    public final Object runnableScheduler;
    public final Object launcher;
    public final long delayMillis;
    public final Object lock;
    public final Object runnables;

    public DelayedRunnables(RunnableScheduler runnableScheduler, WorkLauncher launcher) {
        Intrinsics.checkNotNullParameter(runnableScheduler, "runnableScheduler");
        this.runnableScheduler = runnableScheduler;
        this.launcher = launcher;
        // 90 minutes is 5,400,000 ms. This is the delay for every runnable that schedule posts.
        this.delayMillis = TimeUnit.MINUTES.toMillis(90);
        this.lock = new Object();
        this.runnables = new LinkedHashMap();
    }

    public final void cancel(WorkEntry token) {
        Intrinsics.checkNotNullParameter(token, "token");
        Runnable runnable;
        // Only the map removal is done under the lock; the handler callback is removed outside it.
        // An unknown or already removed token gives null, and nothing else happens.
        synchronized (this.lock) {
            runnable = (Runnable) ((Map) this.runnables).remove(token);
        }
        if (runnable != null) {
            ((RunnableScheduler) runnableScheduler).handler.removeCallbacks(runnable);
        }
    }

    public final void schedule(WorkEntry token) {
        // The mode 7 runnable gets this instance and the token. It is stored in the map before it
        // is posted, so cancel can always find the runnable that is pending.
        ModeArgRunnable runnable = new ModeArgRunnable(7, this, token);
        synchronized (this.lock) {
            ((Map) this.runnables).put(token, runnable);
        }
        ((RunnableScheduler) runnableScheduler).handler.postDelayed(runnable, delayMillis);
    }

    // Health monitor form: the fields hold the preference store and its preference keys.
    public DelayedRunnables(PreferenceStore preferenceStore, long interval) {
        this.runnables = preferenceStore;
        Checks.checkNotEmpty("health_monitor");
        // interval must be above zero for this check to pass. It becomes delayMillis.
        Checks.checkArgument(interval > 0L);
        this.runnableScheduler = "health_monitor:start";
        this.launcher = "health_monitor:count";
        this.lock = "health_monitor:value";
        this.delayMillis = interval;
    }

    public final void resetHealthMonitor() {
        PreferenceStore preferenceStore = (PreferenceStore) this.runnables;
        preferenceStore.ensureInitialized();
        TimeSource timeSource = (TimeSource) preferenceStore.getTimeSource();
        timeSource.getClass();
        // The time source is only dereferenced; the stamp itself comes from
        // System.currentTimeMillis.
        long time = System.currentTimeMillis();
        SharedPreferences.Editor edit = ((PreferenceStore) this.runnables).getSharedPreferences().edit();
        // Count and value are removed and the start time is written in one editor, which apply
        // commits asynchronously.
        edit.remove((String) this.launcher);
        edit.remove((String) this.lock);
        edit.putLong((String) this.runnableScheduler, time);
        edit.apply();
    }
}
