/*
 * Deferred call that carries a target and two arguments whose types depend on mode. run casts them
 * and makes the call, and modes other than 4 and 5 do nothing. A mode that does not match its
 * arguments fails only when the runnable runs.
 */
package androidx.emoji2.text;

import java.util.HashMap;

import activity.tasks.NativeReplier;

/**
 * Mode 5 sends an event to the engine; NativeReplier queues it on the render thread. Mode 4 runs
 * a BillingManager purchases query that waited for the connection.
 */
public final class ModePairRunnable implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int mode;

    public ModePairRunnable(Object target, Object first, Object second, int mode) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 5: {
                // The event is dropped while the activity has no communicator.
                NativeReplier replier = (NativeReplier) this.target;
                // The communicator is read when the runnable runs, not when it is built, so an
                // event queued before the engine starts is dropped rather than held.
                if (replier.activity.communicator != null) {
                    replier.activity.communicator.sendMessageWithMap((String) this.first, (HashMap) this.second);
                }
                return;
            }
            case 4:
                // The purchases query waiting for the billing connection.
                ((billing.BillingManager) this.target).queryPurchaseHistory((Boolean) this.first, (app.input.ResultCallback) this.second);
                return;
            default:
                return;
        }
    }
}
