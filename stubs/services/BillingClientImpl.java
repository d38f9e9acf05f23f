// Stand-in for the billing library's client and the store behind it: it answers unpaid; only products and purchases a caller gives it exist.
package services;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.f_2;

import app.input.ResultReporter;

import billing.PurchasesListener;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClientImpl {
    // The store, shared by every client: product JSON and owned purchases, by type ("inapp"/"subs").
    public static final HashMap<String, ArrayList<JSONObject>> products = new HashMap<>();
    public static final HashMap<String, ArrayList<Purchase>> purchases = new HashMap<>();
    // Purchases the next purchase flow delivers; null answers the flow unpaid (user canceled).
    public static ArrayList<Purchase> flowPurchases;

    public final Context context;
    public final PurchasesListener listener;
    public final EventLogger eventLogger = new f_2(0);
    public final String billingLibraryVersion = "stand-in";
    // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public int state;
    public BillingServiceConnection serviceConnection;
    public Object serviceBinding;
    public BroadcastState broadcastState;
    public ExecutorService executor;

    public BillingClientImpl(Context context, PurchasesListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public final boolean isReady() {
        return state == 2 && serviceConnection != null && serviceConnection.service != null;
    }

    public final void querySkuDetailsAsync(SkuDetailsQuery query, SkuDetailsListener detailsListener) {
        if (!isReady()) {
            detailsListener.onSkuDetailsResponse(new StatusCode(-1), null);
            return;
        }
        // Answers product JSON objects, where the billing library hands back SkuDetails.
        ArrayList<JSONObject> found = new ArrayList<>();
        for (Object entry : query.products) {
            SkuDetailsParamsBuilder product = (SkuDetailsParamsBuilder) entry;
            ArrayList<JSONObject> known = products.get(product.skuType);
            if (known == null) {
                continue;
            }
            for (JSONObject json : known) {
                if (product.sku.equals(json.optString("productId"))) {
                    found.add(json);
                }
            }
        }
        detailsListener.onSkuDetailsResponse(BillingResults.OK, found);
    }

    public final void queryPurchasesAsync(QueryParams params, PurchasesListener purchasesListener) {
        if (!isReady()) {
            purchasesListener.onPurchasesUpdated(new StatusCode(-1), null);
            return;
        }
        ArrayList<Purchase> owned = purchases.get(params.skuType);
        purchasesListener.onPurchasesUpdated(BillingResults.OK, owned == null ? new ArrayList<>() : new ArrayList<>(owned));
    }

    /**
     * Delivers flowPurchases (kept as owned under the product's type) or, when none were given,
     * code 1 with no list.
     */
    public final void launchBillingFlow(Activity activity, JSONObject product) {
        // Opens no purchase screen and skips the readiness check the billing library makes before
        // a flow, so the result reaches the listener at once.
        ArrayList<Purchase> delivered = flowPurchases;
        flowPurchases = null;
        if (delivered == null) {
            listener.onPurchasesUpdated(new StatusCode(1), null);
            return;
        }
        String type = product.optString("type", "inapp");
        if (!purchases.containsKey(type)) {
            purchases.put(type, new ArrayList<>());
        }
        purchases.get(type).addAll(delivered);
        listener.onPurchasesUpdated(BillingResults.OK, delivered);
    }

    /**
     * An unknown token answers 8 (not owned).
     */
    public final void acknowledgePurchase(String token, ResultReporter resultReporter) {
        // No readiness check here, unlike the billing library, which answers code -1 when not
        // connected.
        for (ArrayList<Purchase> owned : purchases.values()) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (purchase.c().equals(token)) {
                    try {
                        JSONObject json = new JSONObject(purchase.a);
                        json.put("acknowledged", true);
                        owned.set(i, new Purchase(json.toString(), purchase.b));
                    } catch (JSONException e) {
                        resultReporter.dispatchResult(new StatusCode(6));
                        return;
                    }
                    resultReporter.dispatchResult(BillingResults.OK);
                    return;
                }
            }
        }
        resultReporter.dispatchResult(new StatusCode(8));
    }

    public final void consumeAsync(String token, ResultReporter resultReporter) {
        // Likewise no readiness check before consuming.
        for (List<Purchase> owned : purchases.values()) {
            for (Purchase purchase : owned) {
                if (purchase.c().equals(token)) {
                    owned.remove(purchase);
                    resultReporter.dispatchMessage(BillingResults.OK, token);
                    return;
                }
            }
        }
        resultReporter.dispatchMessage(new StatusCode(8), token);
    }
}
