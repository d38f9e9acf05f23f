// Stand-in for appcompat's delegate implementation; context is the host's context.
package androidx.appcompat.app;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class AppCompatDelegateImpl extends AppCompatDelegate {
    public final Context context;

    /** Adds itself to the live delegates. */
    public AppCompatDelegateImpl(Context context) {
        this.context = context;
        // Any context is added at construction here, while appcompat adds a delegate in onCreate
        // and only for an activity host.
        synchronized (activityDelegates) {
            activityDelegates.add(new WeakReference<>(this));
        }
    }
}
