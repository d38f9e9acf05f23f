// Stand-in for the billing library's logged error record.
package com.google.android.gms.internal.play_billing;

public final class zzgh {
    public final int errorCode;
    public final int operation;
    public final int responseCode;

    public zzgh(int errorCode, int operation, int responseCode) {
        this.errorCode = errorCode;
        this.operation = operation;
        this.responseCode = responseCode;
    }
}
