/*
 * Callback object used either as the billing event logger or as a sku details listener, with mode
 * telling which role it plays. The Object fields are cast only in the role that uses them. The
 * one-argument constructor leaves manager, reporter and sku null, which fits only the logging
 * role.
 */
package androidx.appcompat.app;

import android.app.Activity;

import auth.internal.Reporter;

import billing.BillingManager;

import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.gms.internal.play_billing.zzgl;

import java.util.List;

import org.json.JSONObject;

import services.BillingClientImpl;
import services.EventLogger;
import services.SkuDetailsListener;
import services.StatusCode;

/**
 * Mode 0: the billing event logger; events (L) and errors (K) are dropped. Mode 23: the
 * purchase flow for the queried sku once its details arrive.
 */
public final class f_2 implements EventLogger, SkuDetailsListener {
    public final Object manager;
    public final Object reporter;
    public final Object sku;
    public final int mode;

    public f_2(int mode) {
        this(null, null, null, mode);
    }

    public f_2(Object manager, Object reporter, Object sku, int mode) {
        this.manager = manager;
        this.reporter = reporter;
        this.sku = sku;
        this.mode = mode;
    }

    public final void L(zzgl event) {
    }

    public final void K(zzgh error) {
    }

    /**
     * A failed query reports 6 for code 12 and 4 otherwise; an unknown product reports 4 with
     * code 4 (item unavailable). Otherwise the manager waits for this sku and the flow's result
     * comes back through BillingManager.onPurchasesUpdated.
     */
    @Override
    public final void onSkuDetailsResponse(StatusCode status, List details) {
        Reporter reporter = (Reporter) this.reporter;
        int code = status.responseCode;
        if (code != 0) {
            // Example: code 12 gives kind 6 (network error) and code 7 gives kind 4, and the raw
            // code is always passed along as the second value.
            reporter.reportResult(code == 12 ? 6 : 4, code, null);
            return;
        }
        if (details == null || details.isEmpty()) {
            reporter.reportResult(4, 4, null);
            return;
        }
        BillingManager manager = (BillingManager) this.manager;
        // Both fields are set before launchBillingFlow, so they are already in place when the
        // purchase update arrives.
        manager.pendingSku = (String) this.sku;
        manager.listener = reporter;
        ((BillingClientImpl) manager.billingClient).launchBillingFlow((Activity) manager.activity, (JSONObject) details.get(0));
    }
}
