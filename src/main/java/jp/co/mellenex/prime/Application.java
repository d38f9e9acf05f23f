/*
 * Sets up process-wide analytics and Adjust attribution once per app process, and offers
 * trackEvent as the guarded path for custom analytics events. onCreate creates the ThinkingData
 * instance that trackEvent reads and sets deepLinkState, which NativeActivity checks before
 * handing opened links to Adjust. It then configures and starts Adjust and registers an activity
 * lifecycle tracker.
 */
package jp.co.mellenex.prime;

import tracking.AdjustListener;

import activity.tasks.ActivityLifecycleTracker;
import activity.tasks.LogConfig;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import common.ClientConfig;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.mellenex.app_base.BaseApplication;

import org.json.JSONObject;

public class Application extends BaseApplication {
    /**
     * Null until onCreate runs. While it is set, NativeActivity passes each launch or new-intent
     * URI to Adjust.
     */
    public ClientConfig deepLinkState = null;
    public ThinkingAnalyticsSDK analytics = null;
    /**
     * Starts on. Switching it off makes trackEvent drop every event without touching the SDK.
     */
    public boolean trackingEnabled = true;

    /**
     * Does nothing when tracking is off, or when called before onCreate has created the analytics
     * instance.
     */
    public final void trackEvent(String eventName, JSONObject prop) {
        if (!this.trackingEnabled)
            return;

        ThinkingAnalyticsSDK ta = this.analytics;
        if (ta != null)
            ta.track(eventName, prop);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        this.analytics = ThinkingAnalyticsSDK.sharedInstance(
                TDConfig.getInstance(this, this.getString(R.string.thinking_data_server),
                        this.getString(R.string.thinking_data_token), "Prime"));
        // The SDK then records install, start and end events by itself, with no trackEvent call.
        this.analytics.enableAutoTrack(new ArrayList<>(Arrays.asList(
                ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL,
                ThinkingAnalyticsSDK.AutoTrackEventType.APP_START,
                ThinkingAnalyticsSDK.AutoTrackEventType.APP_END
        )));
        this.analytics.enableThirdPartySharing(4);

        this.deepLinkState = new ClientConfig(13);

        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogConfig.LOG_LEVEL);
        // There is one listener each for event success, event failure and deeplink responses, told
        // apart only by their constructor argument.
        config.setOnEventTrackingSucceededListener(new AdjustListener(21));
        config.setOnEventTrackingFailedListener(new AdjustListener(22));
        config.setOnDeeplinkResponseListener(new AdjustListener(23));
        config.setSendInBackground(true);
        // Every setter runs before this call, which hands the finished config to Adjust.
        Adjust.onCreate(config);

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
    }
}
