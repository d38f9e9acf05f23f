/*
 * Callback that turns billing outcomes into string maps and sends them to the engine through the
 * activity's communicator, with mode choosing both the message name and the owner type. The same
 * class also records billing setup status on a BillingManager owner, and a separate constructor
 * wraps a push message bundle. reportResult and report both go through send, which looks up the
 * communicator at send time and drops the message when there is none.
 */
package auth.internal;

import activity.tasks.BillingSupportTask;
import activity.tasks.BillingTask;

import app.input.ResultCallback;
import app.input.TextRecord;

import billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.NativeActivity;

import services.StatusCode;

/**
 * Mode 9: billing setup status for a BillingManager (owner). Mode 10: NativeActivity's message
 * parser. Modes 11 to 14 send billing replies to the engine for a task (owner): 11 untreated
 * purchases, 12 product details, 13 purchase, 14 acknowledge. Kinds: 1 ok, 2 not owned, 3
 * canceled, 4 error, 5 pending, 6 network error, 7 already owned, 8 busy connecting.
 */
public final class Reporter implements ResultCallback {
    public Object owner;
    /**
     * mode is not final, so a caller may change it after construction, and send reads it on each
     * call.
     */
    public int mode;
    // Mode 10: the replier that answers Review.Respond when a review request fails.
    public activity.tasks.NativeReplier listener;

    public Reporter(int mode) {
        this.mode = mode;
    }

    public Reporter(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    /** A push message's fields (owner is the bundle), read by push.NotificationData. */
    public Reporter(android.os.Bundle data) {
        // mode is left at its default of 0.
        this.owner = data;
    }

    /**
     * True when a push's data holds notification fields ("gcm.n." or the older
     * "gcm.notification." prefix) though the message came without a notification block.
     */
    public static boolean containsNotification(android.os.Bundle data) {
        // Stops at the first matching key, and an empty bundle gives false.
        for (String key : data.keySet())
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification."))
                return true;
        return false;
    }

    /**
     * Only OK marks the manager connected and runs the query waiting in pendingAction. On any
     * other code the waiting query stays queued; the next query clears it and reports 8 with this
     * code.
     */
    public final void reportStatus(StatusCode status) {
        BillingManager manager = (BillingManager) this.owner;
        // The code is stored before the check, so a failed setup still leaves its code on the
        // manager for later reports.
        manager.responseCode = status.responseCode;
        manager.connected = status.responseCode == 0;
        if (!manager.connected) {
            return;
        }
        Runnable pending = (Runnable) manager.pendingAction;
        // pendingAction is cleared before the runnable runs, so an action the runnable queues is
        // not wiped out afterwards, and the same action never runs twice.
        manager.pendingAction = null;
        if (pending != null) {
            pending.run();
        }
    }

    @Override
    public final void onResult(int kind, int code, ArrayList list) {
        // Results that arrive through the ResultCallback interface are sent exactly like direct
        // reportResult calls.
        reportResult(kind, code, list);
    }

    /**
     * Sends kind, code and the records of the list (details in mode 12, purchases otherwise). A
     * null list sends no count.
     */
    public final void reportResult(int kind, int code, ArrayList list) {
        HashMap<String, String> map = new HashMap<>();
        // Values are sent as decimal strings; for example, kind 1 and code 0 become "1" and "0".
        map.put("result", String.valueOf(kind));
        map.put("response_code", String.valueOf(code));
        if (list != null) {
            // Each item's keys end in its index; for two purchases the engine gets num_purchases
            // "2", then receipt_0, receipt_1 and so on.
            map.put(this.mode == 12 ? "num_products" : "num_purchases", String.valueOf(list.size()));
            for (int i = 0; i < list.size(); i++) {
                TextRecord record = (TextRecord) list.get(i);
                if (this.mode == 12) {
                    map.put("product_id_" + i, record.name);
                    map.put("price_" + i, record.value);
                    map.put("title_" + i, record.text);
                    map.put("description_" + i, record.hint);
                } else {
                    // The order id is left out when the purchase has none.
                    map.put("receipt_" + i, record.name);
                    map.put("signature_" + i, record.value);
                    map.put("token_" + i, record.text);
                    if (record.hint != null) {
                        map.put("order_id_" + i, record.hint);
                    }
                    // The products of one purchase are joined with commas, so two ids a and b
                    // become "a,b", and null items give an empty string.
                    map.put("product_id_" + i, record.items == null ? "" : String.join(",", record.items));
                    // The flag is sent as "true" or "false".
                    map.put("pending_" + i, String.valueOf(record.enabled));
                }
            }
        }
        send(map);
    }

    /**
     * Sends kind and code with the purchase token, which is left out when null.
     */
    public final void report(int kind, int code, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", String.valueOf(kind));
        map.put("response_code", String.valueOf(code));
        if (token != null) {
            map.put("token", token);
        }
        send(map);
    }

    private void send(HashMap<String, String> map) {
        String name;
        NativeActivity activity;
        // Any mode other than 11, 12 and 13 is handled as an acknowledge reply.
        switch (this.mode) {
            case 11:
                name = "Billing.RespondUntreated";
                // Untreated purchases come from a BillingSupportTask owner, while the other
                // replies expect a BillingTask owner.
                activity = ((BillingSupportTask) this.owner).activity;
                break;
            case 12:
                name = "Billing.RespondDetail";
                activity = ((BillingTask) this.owner).activity;
                break;
            case 13:
                name = "Billing.RespondPurchase";
                activity = ((BillingTask) this.owner).activity;
                break;
            default:
                name = "Billing.RespondAcknowledge";
                activity = ((BillingTask) this.owner).activity;
                break;
        }
        NativeCommunicator communicator = activity.communicator;
        if (communicator != null) {
            communicator.sendMessageWithMap(name, map);
        }
    }
}
