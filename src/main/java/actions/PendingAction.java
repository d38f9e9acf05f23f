/*
 * Holds a billing product-details query until something runs it. The constructor captures the
 * manager, the product argument, the subscription flag and the reporter. run() then passes them to
 * one of two BillingManager query methods, chosen by mode.
 */
package actions;

import auth.internal.Reporter;

import billing.BillingManager;

import java.util.List;

/**
 * A query waiting for the billing connection. Mode 0 queries the details of a product list, mode 3
 * the details of one product for a purchase.
 */
public final class PendingAction implements Runnable {
    public final BillingManager manager;
    public final Object products;
    public final Boolean subscriptions;
    public final Reporter reporter;
    public final int mode;

    public PendingAction(BillingManager manager, List skuList, Boolean subscriptions, Reporter reporter) {
        this(manager, skuList, subscriptions, reporter, 0);
    }

    public PendingAction(BillingManager manager, Object products, Boolean subscriptions, Reporter reporter, int mode) {
        this.manager = manager;
        this.products = products;
        this.subscriptions = subscriptions;
        this.reporter = reporter;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Any mode other than 3 takes the list path, so products must then be a List or the cast
        // throws ClassCastException.
        switch (this.mode) {
            case 3:
                manager.querySingleSkuDetails((String) products, subscriptions, reporter);
                return;
            default:
                manager.querySkuDetails((List) products, subscriptions, reporter);
                return;
        }
    }
}
