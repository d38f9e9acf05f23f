// Stand-in for the ThinkingData analytics SDK: keeps tracked events (with super properties merged in); sends nothing.
package cn.thinkingdata.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END }

    private static final HashMap<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public final TDConfig config;
    public final String distinctId = UUID.randomUUID().toString();
    public final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    public JSONObject superProperties = new JSONObject();
    /** Each tracked event: "name" plus "properties". */
    public final List<JSONObject> events = new ArrayList<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /** One instance per app token. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.token);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.token, sdk);
        }
        return sdk;
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        for (AutoTrackEventType t : types)
            if (!autoTrack.contains(t)) autoTrack.add(t);
    }

    /**
     * Does nothing here, while the ThinkingData SDK shares its ids with the third-party SDKs the
     * bits of types select.
     */
    public synchronized void enableThirdPartySharing(int types) {
    }

    public String getDistinctId() {
        return distinctId;
    }

    /** Later calls add to or replace earlier keys. */
    public synchronized void setSuperProperties(JSONObject props) {
        copy(props, superProperties);
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /** Event properties win over super properties of the same key. */
    public synchronized void track(String eventName, JSONObject props) {
        // Only super properties are merged here, while the ThinkingData SDK also adds preset
        // properties such as device and OS fields.
        JSONObject merged = new JSONObject();
        copy(superProperties, merged);
        copy(props, merged);
        JSONObject event = new JSONObject();
        try {
            event.put("name", eventName);
            event.put("properties", merged);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        events.add(event);
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) return;
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String k = keys.next();
                to.put(k, from.get(k));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
