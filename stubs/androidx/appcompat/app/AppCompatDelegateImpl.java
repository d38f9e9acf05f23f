// Stand-in for appcompat's delegate implementation; n is the host's context.
package androidx.appcompat.app;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class AppCompatDelegateImpl extends AppCompatDelegate {
    public final Context n;

    /** Adds itself to the live delegates. */
    public AppCompatDelegateImpl(Context n) {
        this.n = n;
        synchronized (g) {
            g.add(new WeakReference<>(this));
        }
    }
}
