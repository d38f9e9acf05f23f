// Stand-in for appcompat's delegate implementation; n is the host's context.
package androidx.appcompat.app;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class E_2 extends r_2 {
    public final Context n;

    /** Adds itself to the live delegates. */
    public E_2(Context n) {
        this.n = n;
        synchronized (g) {
            g.add(new WeakReference<>(this));
        }
    }
}
