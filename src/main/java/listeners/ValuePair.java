/*
 * Decides how to finish one purchase after the owned purchases are queried: a non-zero response
 * code is reported straight back, option true consumes, and otherwise the purchase list is scanned
 * before acknowledging. Every path hands the same ResultReporter, built around key and reporter,
 * to whichever call ends it.
 */
package listeners;

import app.input.ResultReporter;

import auth.internal.Reporter;

import billing.BillingManager;
import billing.PurchasesListener;

import com.android.billingclient.api.Purchase;

import java.util.List;

import services.BillingClientImpl;
import services.StatusCode;

/**
 * Finishes the purchase whose token is key once the owned purchases are known: option true
 * consumes it, otherwise it is acknowledged unless it already is.
 */
public final class ValuePair implements PurchasesListener {
    public BillingManager manager;
    public String key;
    public Reporter reporter;
    public Boolean option;

    @Override
    public final void onPurchasesUpdated(StatusCode status, List purchases) {
        ResultReporter resultReporter = new ResultReporter(new holders.ValuePair(key, reporter));
        if (status.responseCode != 0) {
            resultReporter.dispatchResult(status);
            return;
        }
        BillingClientImpl client = (BillingClientImpl) manager.billingClient;
        // option is a Boolean object and is unboxed here, so it must be set before this runs.
        if (option.booleanValue()) {
            client.consumeAsync(key, resultReporter);
            return;
        }
        // An already acknowledged purchase is reported as done without asking the store again.
        for (Purchase purchase : (List<Purchase>) purchases) {
            // Purchases match by the token c(); a missing acknowledged flag counts as false.
            if (purchase.c().equals(key) && purchase.c.optBoolean("acknowledged", false)) {
                resultReporter.dispatchResult(status);
                return;
            }
        }
        // Reached when no purchase with this token is marked acknowledged, including when the list
        // is empty.
        client.acknowledgePurchase(key, resultReporter);
    }
}
