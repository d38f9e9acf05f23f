// Stand-in for Play services' API settings; c is the default settings.
package com.google.android.gms.common.api;

import android.os.Looper;

public final class k_2 {
    public static final k_2 c = new k_2(Looper.getMainLooper());
    public final Looper looper;

    public k_2(Looper looper) {
        this.looper = looper;
    }
}
