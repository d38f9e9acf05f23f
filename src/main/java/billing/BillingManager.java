/*
 * Drives a Play billing client for one Activity: startConnection binds to the Play Store billing
 * service, endConnection releases it, and the query methods either run against the connected
 * client or, while connected is false, park themselves as the single pendingAction and start a
 * connection. Only one query can wait: a second call that finds pendingAction set clears it and
 * answers its own caller with code 8 and the stored responseCode. Query results go to the Reporter
 * or callback passed in, while purchase updates arrive through onPurchasesUpdated and reach the
 * listener only when they mention pendingSku.
 */
package billing;

import actions.PendingAction;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import app.bridge.Dispatcher;
import bridge.ReportingDispatcher;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.gms.internal.play_billing.zzgl;

import app.input.ResultCallback;
import app.input.TextRecord;

import listeners.ValuePair;

import params.SkuDetailsListBuilder;

import auth.internal.Reporter;

import services.BillingClientImpl;
import services.BillingLogger;
import services.BillingResults;
import services.BillingServiceConnection;
import services.BroadcastManager;
import services.BroadcastState;
import services.EventLogger;
import services.QueryParams;
import services.SkuDetailsParamsBuilder;
import services.SkuDetailsQuery;
import services.StatusCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class BillingManager implements PurchasesListener {
    /**
     * The four Object fields change meaning with the constructor mode: with mode 1 they hold the
     * Activity, the BillingClientImpl, the listener Reporter and the pending Runnable, which is
     * what the billing methods cast them to, so those methods expect an instance built with mode
     * 1.
     */
    public Object activity;
    public Object billingClient;
    public Object listener;
    public Object pendingAction;
    /**
     * Gates every query method: false means queue the call and connect first.
     */
    public boolean connected;
    /**
     * Returned as the second value when a waiting query is displaced with code 8; starts at 0 in
     * mode 1.
     */
    public int responseCode;
    /**
     * Sku filter for onPurchasesUpdated: only purchases whose item list contains it are forwarded.
     */
    public String pendingSku;

    public BillingManager(int mode) {
        // Mode 1 starts with empty billing state; every other value fills the Object fields with
        // request objects and returns before these resets, leaving connected and responseCode at
        // their Java defaults.
        if (mode != 1) {
            this.activity = new AuthRequest(false);
            this.billingClient = new LoginRequest(false, null, null, true, null, null, false);
            this.listener = new RegisterRequest(false, null, null);
            this.pendingAction = new UpdateRequest(null, false);
            return;
        }
        this.connected = false;
        this.responseCode = 0;
        this.pendingAction = null;
        this.pendingSku = null;
        this.activity = null;
        this.billingClient = null;
        this.listener = null;
    }

    public final void startConnection() {
        // Without an Activity the call returns silently and no status is reported; endConnection
        // clears the activity, so this also stops reconnecting after an end until an activity is
        // set again.
        Activity activity = (Activity) this.activity;
        if (activity == null) {
            return;
        }
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A fresh client is created on every call and replaces billingClient, so the ready and
        // state checks below look at that new instance; setup status flows to a Reporter built on
        // this manager.
        BillingClientImpl billingClientImpl = new BillingClientImpl(activity, this);
        this.billingClient = billingClientImpl;
        Reporter statusReporter = new Reporter(this, 9);
        if (billingClientImpl.isReady()) {
            zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.");
            EventLogger eventLogger = billingClientImpl.eventLogger;
            zzgl event = BillingLogger.buildEvent(6);
            ((androidx.appcompat.app.f_2) eventLogger).L(event);
            statusReporter.reportStatus(BillingResults.OK);
            return;
        }
        // Client state decides the path: 1 reports ALREADY_CONNECTING logged with 37, 3 reports
        // CLIENT_CLOSED logged with 38, and any other value attempts to bind.
        int state = billingClientImpl.state;
        int errorCode = 1;
        EventLogger eventLogger;
        StatusCode statusCode;
        zzgh error;
        if (state == 1) {
            zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.");
            eventLogger = billingClientImpl.eventLogger;
            statusCode = BillingResults.ALREADY_CONNECTING;
            error = BillingLogger.buildError(37, 6, statusCode);
        } else if (billingClientImpl.state != 3) {
            // State 1 is set before binding and put back to 0 on every failure below.
            billingClientImpl.state = 1;
            zzb.zzj("BillingClient", "Starting in-app billing setup.");
            billingClientImpl.serviceConnection = new BillingServiceConnection(billingClientImpl, statusReporter);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // The first resolved service must come from com.android.vending and have a name before
            // it is bound by explicit component. Failure codes: 41 when nothing resolves, 40 when
            // the match is from another package or unnamed, 39 when bindService returns false; a
            // match with null serviceInfo keeps code 1.
            List<ResolveInfo> queryIntentServices = billingClientImpl.context.getPackageManager().queryIntentServices(intent, 0);
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String serviceName = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && serviceName != null) {
                        ComponentName componentName = new ComponentName(packageName, serviceName);
                        Intent intent2 = new Intent(intent);
                        intent2.setComponent(componentName);
                        intent2.putExtra("playBillingLibraryVersion", billingClientImpl.billingLibraryVersion);
                        // Flag 1 is Context.BIND_AUTO_CREATE. On success no status is reported
                        // here; it comes later through the service connection, which holds
                        // statusReporter.
                        if (billingClientImpl.context.bindService(intent2, billingClientImpl.serviceConnection, 1)) {
                            zzb.zzj("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        zzb.zzk("BillingClient", "Connection to Billing service is blocked.");
                        errorCode = 39;
                    } else {
                        zzb.zzk("BillingClient", "The device doesn't have valid Play Store.");
                        errorCode = 40;
                    }
                }
            } else {
                errorCode = 41;
            }
            // Every failed bind reaches this point: state returns to 0 and the caller gets
            // SERVICE_UNAVAILABLE. For example, when no service resolves, code 41 is logged with
            // that status.
            billingClientImpl.state = 0;
            zzb.zzj("BillingClient", "Billing service unavailable on device.");
            eventLogger = billingClientImpl.eventLogger;
            statusCode = BillingResults.SERVICE_UNAVAILABLE;
            error = BillingLogger.buildError(errorCode, 6, statusCode);
        } else {
            zzb.zzk("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            eventLogger = billingClientImpl.eventLogger;
            statusCode = BillingResults.CLIENT_CLOSED;
            error = BillingLogger.buildError(38, 6, statusCode);
        }
        ((androidx.appcompat.app.f_2) eventLogger).K(error);
        statusReporter.reportStatus(statusCode);
    }

    public final void endConnection() {
        // With no client created this skips teardown but still clears the activity below.
        Object client = this.billingClient;
        if (client != null) {
            BillingClientImpl billingClientImpl = (BillingClientImpl) client;
            EventLogger eventLogger = billingClientImpl.eventLogger;
            zzgl event = BillingLogger.buildEvent(12);
            ((androidx.appcompat.app.f_2) eventLogger).L(event);
            try {
                if (billingClientImpl.broadcastState != null) {
                    BroadcastState broadcastState = billingClientImpl.broadcastState;
                    BroadcastManager broadcastManager = broadcastState.broadcastManager;
                    Context context = broadcastState.context;
                    broadcastManager.unregister(context);
                    broadcastState.eventManager.unregister(context);
                }
                BillingServiceConnection billingServiceConnection = billingClientImpl.serviceConnection;
                if (billingServiceConnection != null) {
                    // Done under the connection's own lock, so code synchronizing on that lock
                    // sees service null and disposed true together.
                    Object lock = billingServiceConnection.lock;
                    synchronized (lock) {
                        billingServiceConnection.service = null;
                        billingServiceConnection.disposed = true;
                    }
                }
                // Unbinds only when a binding was recorded; a connection that never bound is left
                // alone.
                if (billingClientImpl.serviceConnection != null && billingClientImpl.serviceBinding != null) {
                    zzb.zzj("BillingClient", "Unbinding from service.");
                    billingClientImpl.context.unbindService(billingClientImpl.serviceConnection);
                    billingClientImpl.serviceConnection = null;
                }
                billingClientImpl.serviceBinding = null;
                ExecutorService executorService = billingClientImpl.executor;
                if (executorService != null) {
                    executorService.shutdownNow();
                    billingClientImpl.executor = null;
                }
            } catch (Exception e) {
                zzb.zzl("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                // State 3 is set even when teardown throws, so this client reports CLIENT_CLOSED
                // if started again.
                billingClientImpl.state = 3;
            }
        }
        if (((Activity) this.activity) != null) {
            this.activity = null;
        }
    }

    public final void querySkuDetails(List skuList, Boolean subscriptions, Reporter reporter) {
        // Queue rule: while disconnected, a query finding the slot free is stored as pendingAction
        // and starts a connection; if a query is already waiting, that one is discarded and this
        // caller gets code 8 with responseCode.
        if (!this.connected) {
            if (((Runnable) this.pendingAction) != null) {
                this.pendingAction = null;
                reporter.reportResult(8, this.responseCode, null);
                return;
            } else {
                this.pendingAction = new PendingAction(this, skuList, subscriptions, reporter);
                startConnection();
                return;
            }
        }
        BillingClientImpl billingClientImpl = (BillingClientImpl) this.billingClient;
        // Connected but without a client answers code 4 with 0.
        if (billingClientImpl == null) {
            reporter.reportResult(4, 0, null);
            return;
        }
        SkuDetailsListBuilder skuDetailsListBuilder = new SkuDetailsListBuilder();
        ArrayList arrayList = new ArrayList();
        Iterator it = skuList.iterator();
        // Each sku becomes one params entry of the same type; subscriptions is unboxed per entry,
        // so a null flag fails on the first sku, while an empty sku list sends a query with no
        // entries.
        while (it.hasNext()) {
            SkuDetailsParamsBuilder skuDetailsParamsBuilder = new SkuDetailsParamsBuilder();
            skuDetailsParamsBuilder.sku = (String) it.next();
            skuDetailsParamsBuilder.skuType = subscriptions.booleanValue() ? "subs" : "inapp";
            arrayList.add(skuDetailsParamsBuilder.build());
        }
        skuDetailsListBuilder.setSkuList(arrayList);
        ((BillingClientImpl) this.billingClient).querySkuDetailsAsync(new SkuDetailsQuery(skuDetailsListBuilder), new ReportingDispatcher(this, reporter, 15));
    }

    public final void querySingleSkuDetails(String sku, Boolean subscriptions, Reporter reporter) {
        // The purchase filter is cleared on every call, before the queue check, so even a queued
        // or failed query stops onPurchasesUpdated from matching the previous sku.
        this.pendingSku = null;
        if (!this.connected) {
            if (((Runnable) this.pendingAction) != null) {
                this.pendingAction = null;
                reporter.reportResult(8, this.responseCode, null);
                return;
            } else {
                this.pendingAction = new PendingAction(this, sku, subscriptions, reporter, 3);
                startConnection();
                return;
            }
        }
        BillingClientImpl billingClientImpl = (BillingClientImpl) this.billingClient;
        if (billingClientImpl == null) {
            reporter.reportResult(4, 0, null);
            return;
        }
        SkuDetailsListBuilder skuDetailsListBuilder = new SkuDetailsListBuilder();
        ArrayList arrayList = new ArrayList();
        SkuDetailsParamsBuilder skuDetailsParamsBuilder = new SkuDetailsParamsBuilder();
        skuDetailsParamsBuilder.sku = sku;
        skuDetailsParamsBuilder.skuType = subscriptions.booleanValue() ? "subs" : "inapp";
        arrayList.add(skuDetailsParamsBuilder.build());
        skuDetailsListBuilder.setSkuList(arrayList);
        ((BillingClientImpl) this.billingClient).querySkuDetailsAsync(new SkuDetailsQuery(skuDetailsListBuilder), new androidx.appcompat.app.f_2(this, reporter, sku, 23));
    }

    /**
     * Uses the same queue rule as querySkuDetails but reports through report. key is passed
     * back only when the client is missing.
     */
    public final void queryPurchases(String key, Boolean option, Boolean subscriptions, Reporter reporter) {
        if (!this.connected) {
            if (((Runnable) this.pendingAction) != null) {
                this.pendingAction = null;
                reporter.report(8, this.responseCode, null);
                return;
            } else {
                // The queued action re-enters this method with the same arguments, so the queue
                // rule applies again when it runs.
                this.pendingAction = (Runnable) () -> queryPurchases(key, option, subscriptions, reporter);
                startConnection();
                return;
            }
        }
        if (((BillingClientImpl) this.billingClient) == null) {
            reporter.report(4, 0, key);
            return;
        }
        QueryParams queryParams = new QueryParams(4);
        queryParams.skuType = subscriptions.booleanValue() ? "subs" : "inapp";
        QueryParams queryParams2 = new QueryParams(queryParams);
        BillingClientImpl billingClientImpl = (BillingClientImpl) this.billingClient;
        // This callback object carries the manager, key, option and reporter through to the
        // asynchronous result.
        ValuePair valuePair = new ValuePair();
        valuePair.manager = this;
        valuePair.key = key;
        valuePair.reporter = reporter;
        valuePair.option = option;
        billingClientImpl.queryPurchasesAsync(queryParams2, valuePair);
    }

    public final void queryPurchaseHistory(Boolean subscriptions, ResultCallback resultCallback) {
        if (!this.connected) {
            if (((Runnable) this.pendingAction) != null) {
                this.pendingAction = null;
                resultCallback.onResult(8, this.responseCode, null);
                return;
            } else {
                this.pendingAction = new androidx.emoji2.text.ModePairRunnable(this, subscriptions, resultCallback, 4);
                startConnection();
                return;
            }
        }
        if (((BillingClientImpl) this.billingClient) == null) {
            resultCallback.onResult(4, 0, null);
            return;
        }
        // When connected this sends the same purchases query as queryPurchases, with results
        // routed to resultCallback through a Dispatcher.
        QueryParams queryParams = new QueryParams(4);
        queryParams.skuType = subscriptions.booleanValue() ? "subs" : "inapp";
        QueryParams queryParams2 = new QueryParams(queryParams);
        ((BillingClientImpl) this.billingClient).queryPurchasesAsync(queryParams2, new Dispatcher(this, resultCallback));
    }

    public final void onPurchasesUpdated(StatusCode statusCode, List list) {
        // Updates are dropped when no listener is set.
        Reporter reporter = (Reporter) this.listener;
        if (reporter == null) {
            return;
        }
        int code = statusCode.responseCode;
        // Any non-zero code, or a null list with code 0, is mapped for the listener: 1 gives 3, 7
        // gives 7, 12 gives 6 and anything else 4; for example code 2 reports 4 with 2 as the raw
        // code.
        if (code != 0 || list == null) {
            reporter.reportResult(code != 1 ? code != 7 ? code != 12 ? 4 : 6 : 7 : 3, code, null);
            return;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        boolean pending = false;
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            TextRecord textRecord = new TextRecord();
            textRecord.name = purchase.a;
            textRecord.value = purchase.b;
            textRecord.text = purchase.c();
            // An empty or missing orderId is stored as null rather than an empty string.
            String orderId = purchase.c.optString("orderId");
            if (TextUtils.isEmpty(orderId)) {
                orderId = null;
            }
            textRecord.hint = orderId;
            textRecord.items = purchase.a();
            Objects.toString(textRecord.items);
            // A purchase whose b() is 2 marks its record enabled and turns the whole batch's
            // report from 1 into 5, even when that purchase is then filtered out.
            if (purchase.b() == 2) {
                textRecord.enabled = true;
                pending = true;
            }
            // Only purchases listing pendingSku are forwarded; when none match, the listener hears
            // nothing at all for this update.
            if (textRecord.items.contains(this.pendingSku)) {
                arrayList.add(textRecord);
            }
        }
        if (arrayList.isEmpty()) {
            return;
        }
        Reporter currentReporter = (Reporter) this.listener;
        if (pending) {
            currentReporter.reportResult(5, code, arrayList);
        } else {
            currentReporter.reportResult(1, code, arrayList);
        }
    }
}
