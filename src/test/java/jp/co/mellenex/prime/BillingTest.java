/*
 * Drives billing commands through the engine session and checks the replies the app sends back,
 * each a named map of string fields. Store products and purchases come from BillingClientImpl's
 * static lists, which setUp empties. giveStore makes the store's billing service resolvable and
 * bindable so that a connection can succeed. product and purchase build JSON records in the shape
 * the billing classes read. only takes the single reply of a name and clears the log so the next
 * check starts empty.
 */
package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;

import activity.tasks.BillingSupportTask;

import app.bridge.Dispatcher;

import auth.internal.Reporter;

import com.android.billingclient.api.Purchase;

import engine.StandInEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.BillingClientImpl;
import services.StatusCode;

/** Billing commands posted by the engine, through BillingManager and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends Session {
    // Each test starts with no store service: the connection started by onCreate fails with code 2.
    @Before
    public void setUp() {
        BillingClientImpl.products.clear();
        BillingClientImpl.purchases.clear();
        // flowPurchases starts each test as null. purchaseIsAnsweredUnpaid runs in that state and
        // expects result 3 with response code 1.
        BillingClientImpl.flowPurchases = null;
    }

    /** Installs the store's billing service so the next connection succeeds. */
    static void giveStore() throws Exception {
        // The resolve entry and the bound component use the same package and class name, so
        // resolving the bind intent and binding to it lead to one service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "BillingService"), new Binder());
    }

    static void product(String id, String price) throws Exception {
        // Products are grouped under their type key, inapp. A query with subscription true looks
        // elsewhere and finds none of them.
        BillingClientImpl.products.computeIfAbsent("inapp", k -> new ArrayList<>()).add(new JSONObject().put("productId", id).put("type", "inapp").put("price", price).put("title", id + " pack").put("description", "d"));
    }

    static Purchase purchase(String sku, String token, int state, boolean acknowledged) throws Exception {
        // purchaseState uses the billing library's codes as the tests below rely on them: 1
        // purchased, 2 pending, 0 unspecified. The order id and signature are derived from the
        // token, so each reply can be traced back to its purchase.
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", token).put("purchaseState", state).put("acknowledged", acknowledged).put("orderId", "GPA." + token).toString(), "sig-" + token);
    }

    /** The only reply named so since the last clear. */
    static Map<String, String> only(String name) {
        List<Map<String, String>> list = sent(name);
        // On failure the message prints every reply received, which shows what arrived instead.
        assertEquals(received().toString(), 1, list.size());
        // Clearing after the read lets the same reply name be checked again by the next call.
        clear();
        return list.get(0);
    }

    @Test
    public void supportIsAnswered() {
        post("Billing.Support");
        assertEquals("true", only("Billing.Support").get("support"));
    }

    @Test
    public void detailWaitsForTheConnectionThenListsKnownProducts() throws Exception {
        giveStore();
        product("gem_100", "$1.00");
        product("gem_500", "$4.00");
        // This is the first command after giveStore, so it also starts the connection. A single
        // reply shows that the query waited for the connection instead of failing.
        post("Billing.Detail", "product_id", "gem_100");
        // Result 1 with response code 0 is the success case, and product fields are numbered from
        // _0.
        Map<String, String> one = only("Billing.RespondDetail");
        assertEquals("1", one.get("result"));
        assertEquals("0", one.get("response_code"));
        assertEquals("1", one.get("num_products"));
        assertEquals("gem_100", one.get("product_id_0"));
        assertEquals("$1.00", one.get("price_0"));

        // Several ids are sent as num_products plus numbered fields. The reply keeps the requested
        // order, gem_500 then gem_100.
        post("Billing.Detail", "num_products", "2", "product_id_0", "gem_500", "product_id_1", "gem_100");
        Map<String, String> two = only("Billing.RespondDetail");
        assertEquals("2", two.get("num_products"));
        assertEquals("gem_500", two.get("product_id_0"));
        assertEquals("gem_100", two.get("product_id_1"));

        // A subscription query does not see in-app products.
        post("Billing.Detail", "product_id", "gem_100", "subscription", "true");
        assertEquals("0", only("Billing.RespondDetail").get("num_products"));
    }

    @Test
    public void purchaseIsAnsweredUnpaid() throws Exception {
        giveStore();
        product("gem_100", "$1.00");
        // With flowPurchases null there is nothing to report. The reply therefore has result 3,
        // response code 1 and no purchase fields.
        post("Billing.Purchase", "product_id", "gem_100");
        Map<String, String> reply = only("Billing.RespondPurchase");
        assertEquals("3", reply.get("result"));
        assertEquals("1", reply.get("response_code"));
        assertNull(reply.get("num_purchases"));

        // An id missing from the product list gives result 4, with 4 passed back as the response
        // code.
        post("Billing.Purchase", "product_id", "no_such_item");
        reply = only("Billing.RespondPurchase");
        assertEquals("4", reply.get("result"));
        assertEquals("4", reply.get("response_code"));
    }

    @Test
    public void purchaseReportsOnlyTheRequestedSkuAndMarksPending() throws Exception {
        giveStore();
        product("gem_100", "$1.00");
        // A purchase of another sku is not reported at all.
        BillingClientImpl.flowPurchases = new ArrayList<>(Arrays.asList(purchase("gem_500", "t-other", 1, false)));
        post("Billing.Purchase", "product_id", "gem_100");
        // No reply is sent at all, so the engine's request stays unanswered rather than receiving
        // an error.
        assertEquals(0, sent("Billing.RespondPurchase").size());

        BillingClientImpl.flowPurchases = new ArrayList<>(Arrays.asList(purchase("gem_100", "t-wait", 2, false)));
        post("Billing.Purchase", "product_id", "gem_100");
        Map<String, String> pending = only("Billing.RespondPurchase");
        // State 2 gives result 5 with pending_0 true, and the purchase token is passed back.
        assertEquals("5", pending.get("result"));
        assertEquals("t-wait", pending.get("token_0"));
        assertEquals("true", pending.get("pending_0"));

        BillingClientImpl.flowPurchases = new ArrayList<>(Arrays.asList(purchase("gem_100", "t-paid", 1, false)));
        post("Billing.Purchase", "product_id", "gem_100");
        Map<String, String> paid = only("Billing.RespondPurchase");
        // State 1 gives result 1. The order id and signature are the helper's GPA. and sig-
        // prefixes on the token.
        assertEquals("1", paid.get("result"));
        assertEquals("GPA.t-paid", paid.get("order_id_0"));
        assertEquals("sig-t-paid", paid.get("signature_0"));
        assertEquals("false", paid.get("pending_0"));
    }

    @Test
    public void acknowledgeOfUnknownTokenIsNotOwned() throws Exception {
        giveStore();
        post("Billing.Acknowledge", "token", "t-none");
        Map<String, String> reply = only("Billing.RespondAcknowledge");
        // Acknowledging an unknown token gets response code 8, reported as result 4. The token is
        // echoed so the reply can be matched to its request.
        assertEquals("4", reply.get("result"));
        assertEquals("8", reply.get("response_code"));
        assertEquals("t-none", reply.get("token"));

        // Consuming maps not-owned to its own kind.
        post("Billing.Acknowledge", "token", "t-none", "consumable", "true");
        assertEquals("2", only("Billing.RespondAcknowledge").get("result"));
    }

    @Test
    public void untreatedListsUnacknowledgedPurchasesUntilAcknowledged() throws Exception {
        giveStore();
        post("Billing.Untreated");
        Map<String, String> none = only("Billing.RespondUntreated");
        assertEquals("1", none.get("result"));
        assertEquals("0", none.get("num_purchases"));

        // Untreated asks for subscriptions; acknowledged and unspecified-state purchases are skipped.
        BillingClientImpl.purchases.put("subs", new ArrayList<>(Arrays.asList(purchase("vip", "t-pend", 2, false), purchase("vip", "t-done", 1, true), purchase("vip", "t-odd", 0, false))));
        post("Billing.Untreated");
        Map<String, String> one = only("Billing.RespondUntreated");
        // Of the three subscriptions only t-pend is listed: t-done is already acknowledged and
        // t-odd has state 0.
        assertEquals("1", one.get("num_purchases"));
        assertEquals("t-pend", one.get("token_0"));
        assertEquals("vip", one.get("product_id_0"));
        assertEquals("true", one.get("pending_0"));

        post("Billing.Acknowledge", "token", "t-pend", "subscription", "true");
        Map<String, String> ack = only("Billing.RespondAcknowledge");
        assertEquals("1", ack.get("result"));
        assertEquals("t-pend", ack.get("token"));
        // After a successful acknowledge the same query lists nothing, so the acknowledged state
        // persists into later queries.
        post("Billing.Untreated");
        assertEquals("0", only("Billing.RespondUntreated").get("num_purchases"));
    }

    @Test
    public void secondCommandWhileConnectingIsRefusedAndClearsTheQueue() throws Exception {
        // Without a store nothing connects: the first query waits, the second answers 8 with the
        // failed connection's code.
        post("Billing.Detail", "product_id", "gem_100");
        assertEquals(0, sent("Billing.RespondDetail").size());
        post("Billing.Untreated");
        Map<String, String> busy = only("Billing.RespondUntreated");
        assertEquals("8", busy.get("result"));
        assertEquals("2", busy.get("response_code"));
        // The waiting Detail query still gets no reply after the refusal, so the refusal also
        // discards it.
        assertEquals(0, sent("Billing.RespondDetail").size());

        // With a store, a second command before the connection completes is refused and the first
        // is dropped with it.
        giveStore();
        // Both commands are queued through StandInEngine before settle runs anything, so the
        // second arrives while the first is still waiting for the connection.
        StandInEngine.post("Billing.Detail", new String[] {"product_id", "gem_100"});
        StandInEngine.post("Billing.Purchase", new String[] {"product_id", "gem_100"});
        settle();
        assertEquals(0, sent("Billing.RespondDetail").size());
        assertEquals("8", only("Billing.RespondPurchase").get("result"));

        // The next command connects and is answered.
        post("Billing.Detail", "product_id", "gem_100");
        assertEquals("1", only("Billing.RespondDetail").get("result"));
    }

    @Test
    public void untreatedCodesMapToKinds() {
        // A Dispatcher reporting to a BillingSupportTask lets purchase-update codes be fed
        // straight in, without a store, and read back as Untreated replies.
        Dispatcher dispatcher = new Dispatcher(activity.lifecycleHelper, new Reporter(new BillingSupportTask(activity, 1), 11));
        // Code 12 maps to result 6 and is passed through as response_code. Code 3 maps to result
        // 4.
        dispatcher.onPurchasesUpdated(new StatusCode(12), null);
        Map<String, String> network = only("Billing.RespondUntreated");
        assertEquals("6", network.get("result"));
        assertEquals("12", network.get("response_code"));
        dispatcher.onPurchasesUpdated(new StatusCode(3), null);
        assertEquals("4", only("Billing.RespondUntreated").get("result"));

        // The purchase listener maps 7 (already owned) to 7 and a null list with code 0 to 4.
        activity.lifecycleHelper.listener = new Reporter(new activity.tasks.BillingTask(activity, new HashMap<>(), 1), 13);
        activity.lifecycleHelper.onPurchasesUpdated(new StatusCode(7), null);
        assertEquals("7", only("Billing.RespondPurchase").get("result"));
        // Code 0 normally means success, yet a null purchase list still yields result 4 on the
        // purchase reply.
        activity.lifecycleHelper.onPurchasesUpdated(new StatusCode(0), null);
        assertEquals("4", only("Billing.RespondPurchase").get("result"));
    }
}
