/*
 * Turns a params map into one of three billing queries on the activity's lifecycleHelper, picked
 * by mode. Mode 0 asks for several products, mode 1 for one product, and any other mode queries
 * purchases by token. Each request hands the helper a Reporter that wraps this task with its own
 * code (12, 13 or 14). The helper calls that Reporter back when the query is done.
 */
package activity.tasks;

import auth.internal.Reporter;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.mellenex.prime.NativeActivity;

public final class BillingTask implements Runnable {

    public final NativeActivity activity;
    public final HashMap<String, String> params;
    public final int mode;

    public BillingTask(NativeActivity activity, HashMap<String, String> params, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.params = params;
   }

    @Override
    public void run() {
        switch (this.mode) {
        case 0:
            {
                ArrayList<String> productIds = new ArrayList<>();
                HashMap<String, String> params = this.params;
                // With "num_products" present, the ids come from numbered keys; for example "2"
                // reads product_id_0 and product_id_1, while "0" sends an empty list.
                String numStr = params.get("num_products");
                if (numStr != null) {
                    // Text that is not a number throws NumberFormatException out of run().
                    int count = Integer.parseInt(numStr);
                    for (int i = 0; i < count; ++i) {
                        String key = "product_id_" + String.valueOf(i);
                        // A missing numbered key adds null to the list rather than being skipped.
                        productIds.add(params.get(key));
                    }
                } else {
                    // Without a count, the list holds the single "product_id" value, which may be
                    // null.
                    productIds.add(params.get("product_id"));
                }
                String isSub = params.get("subscription");
                // Only the exact lowercase "true" counts; "True", "1" or a missing key mean false.
                Boolean subscription = isSub != null && isSub.equals("true");
                Reporter reporter = new Reporter(this, 12);
                activity.lifecycleHelper.querySkuDetails(productIds, subscription, reporter);
                break;
            }
        case 1:
            {
                HashMap<String, String> params = this.params;
                String productId = params.get("product_id");
                String isSub = params.get("subscription");
                Boolean subscription = isSub != null && isSub.equals("true");
                Reporter reporter = new Reporter(this, 13);
                // productId is passed even when null; this branch does no check of its own.
                activity.lifecycleHelper.querySingleSkuDetails(productId, subscription, reporter);
                break;
            }
        default:
            {
                HashMap<String, String> params = this.params;
                String purchaseToken = params.get("token");
                String isCons = params.get("consumable");
                // The consumable flag and the subscription flag below follow the same exact-"true"
                // rule as the other modes.
                Boolean consumable = isCons != null && isCons.equals("true");
                String isSub = params.get("subscription");
                Boolean subscription = isSub != null && isSub.equals("true");
                Reporter reporter = new Reporter(this, 14);
                activity.lifecycleHelper.queryPurchases(purchaseToken, consumable, subscription, reporter);
                break;
        }
        }
    }
}
