/*
 * Carries out one analytics or identity action on a worker's behalf, picked by the mode fixed at
 * construction and fed by the string params map. Every branch reaches the application object
 * through the activity's application context. Mode 0 stores a UUID under a lock on CryptoHelper
 * and answers through the activity's communicator. Modes 1, 3, 4 and the default build a
 * JSONObject for the application's tracker. Mode 2 sends an Adjust revenue event instead. No
 * branch catches NumberFormatException or NullPointerException, so a missing or non-numeric
 * numeric key ends run() with an exception.
 */
package activity.tasks;

import android.content.Context;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import app.input.CryptoHelper;

import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.Application;
import jp.co.mellenex.prime.NativeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsEventTask implements Runnable {

    public final NativeActivity activity;
    public final HashMap<String, String> params;
    /**
     * Selects the branch of run(): 0 to 4 have their own cases, and any other value logs a
     * tutorial step.
     */
    public final int mode;

    public AnalyticsEventTask(NativeActivity activity, HashMap<String, String> params, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        switch (this.mode) {
        case 0:
            {
                NativeActivity activity = this.activity;
                HashMap<String, String> params = this.params;
                HashMap<String, String> responses = new HashMap<>();
                String uuid = params.get("uuid");
                if (uuid != null) {
                    BaseApplication application = (BaseApplication)activity.getApplicationContext();
                    NativeReplier replier = activity.nativeReplier;
                    // Holding the class lock keeps the encrypted-prefs write and the backup file
                    // write together against any other code that locks CryptoHelper.class.
                    synchronized (CryptoHelper.class) {
                        CryptoHelper.storeEncryptedPrefs(application, replier, uuid);
                        try {
                            CryptoHelper.writeUuidBackup(application, replier, uuid);
                        } catch (IOException e) {
                            // A failed backup is only logged: the prefs write has already happened
                            // and the uuid is still reported below.
                            e.printStackTrace();
                        }
                    }
                    responses.put("uuid", uuid);
                }
                NativeCommunicator communicator = activity.communicator;
                if (communicator != null) {
                    // The message is sent even without a "uuid" param; the map is then empty, so
                    // the receiver can tell that nothing was stored.
                    communicator.sendMessageWithMap("UUID.Updated", responses);
                }
                break;
            }
        case 1:
            {
                HashMap<String, String> params = this.params;
                Context context = this.activity;
                JSONObject props = new JSONObject();
                try {
                    String itemId = params.get("purchase_serial");
                    // requireNonNull turns a missing key into a NullPointerException, and parseInt
                    // throws on text such as "12a"; only JSONException is caught, so either one
                    // escapes run().
                    props.put("purchase_serial", Integer.parseInt(Objects.requireNonNull(itemId)));
                    itemId = params.get("shop_product_id");
                    props.put("shop_product_id", Integer.parseInt(Objects.requireNonNull(itemId)));
                    // For org.json, put with a null value removes the key, so absent string params
                    // are simply left out of the event.
                    props.put("platform_product_id", params.get("platform_product_id"));
                    props.put("state", params.get("state"));
                    props.put("extra_str", params.get("extra_str"));
                    itemId = params.get("extra_value1");
                    props.put("extra_value1", Integer.parseInt(Objects.requireNonNull(itemId)));
                    itemId = params.get("extra_value2");
                    props.put("extra_value2", Integer.parseInt(Objects.requireNonNull(itemId)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Application analytics = (Application)context.getApplicationContext();
                analytics.trackEvent("purchase_state", props);
                break;
            }
        case 2:
            {
                Context context = this.activity;
                HashMap<String, String> params = this.params;
                String eventToken = params.get("token");
                String revenueStr = params.get("price");
                String currency = params.get("currency_code");
                String platform = params.get("purchase_id");
                // All four keys are required; if any is missing, no event is sent and nothing is
                // reported back.
                if (eventToken == null || revenueStr == null || currency == null || platform == null) {
                    break;
                }
                Application analytics = (Application)context.getApplicationContext();
                // Parsing happens before the deepLinkState check, so a price like "1.99" throws
                // even when no event would be sent; "120" becomes revenue 120.0.
                int revenue = Integer.parseInt(revenueStr);
                // Adjust is only called once the application holds a deepLinkState.
                if (analytics.deepLinkState == null) {
                    break;
                }
                AdjustEvent event = new AdjustEvent(eventToken);
                event.setRevenue((double)revenue, currency);
                event.setOrderId(platform);
                Adjust.trackEvent(event);
                break;
            }
        case 3:
            {
                HashMap<String, String> params = this.params;
                Context context = this.activity;
                JSONObject props = new JSONObject();
                try {
                    String rank = params.get("player_rank");
                    props.put("current_player_rank", Integer.parseInt(Objects.requireNonNull(rank)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Application analytics = (Application)context.getApplicationContext();
                // Super properties are set only when tracking is on and the SDK instance exists;
                // otherwise the rank is silently dropped.
                if (analytics.trackingEnabled) {
                    ThinkingAnalyticsSDK sdk = analytics.analytics;
                    if (sdk != null) {
                        sdk.setSuperProperties(props);
                    }
                }
                break;
            }
        case 4:
            {
                HashMap<String, String> params = this.params;
                Context context = this.activity;
                JSONObject props = new JSONObject();
                try {
                    // A missing "uuid" leaves the event with no properties, because a null put
                    // removes the key.
                    props.put("uuid", params.get("uuid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Application analytics = (Application)context.getApplicationContext();
                analytics.trackEvent("uuid_created", props);
                break;
            }
        default:
            {
                HashMap<String, String> params = this.params;
                Context context = this.activity;
                JSONObject props = new JSONObject();
                try {
                    // Any mode other than 0 to 4 ends up here, so an unknown mode still logs a
                    // "tutorial_step" event.
                    props.put("name", params.get("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Application analytics = (Application)context.getApplicationContext();
                analytics.trackEvent("tutorial_step", props);
                break;
        }
        }
    }
}
