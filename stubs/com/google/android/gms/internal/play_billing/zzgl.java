// Stand-in for the billing library's logged event record.
package com.google.android.gms.internal.play_billing;

public final class zzgl {
    public final int eventType;

    public zzgl(int eventType) {
        this.eventType = eventType;
    }
}
