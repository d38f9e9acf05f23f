// Stand-in for the billing library's log record builder.
package services;

import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.gms.internal.play_billing.zzgl;

public final class BillingLogger {
    public static zzgl buildEvent(int eventType) {
        return new zzgl();
    }

    public static zzgh buildError(int errorCode, int operation, StatusCode status) {
        return new zzgh();
    }
}
