// Stand-in for the Adjust SDK's AdjustConfig: app token, environment, log level and listeners.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final Context context;
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;
    public OnEventTrackingSucceededListener onEventTrackingSucceededListener;
    public OnEventTrackingFailedListener onEventTrackingFailedListener;
    public OnDeeplinkResponseListener onDeeplinkResponseListener;
    public boolean sendInBackground;

    public AdjustConfig(Context context, String appToken, String environment) {
        // Nothing checks the token or environment here; the Adjust SDK's config validates both.
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) { this.logLevel = logLevel; }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener l) { this.onEventTrackingSucceededListener = l; }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener l) { this.onEventTrackingFailedListener = l; }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener l) { this.onDeeplinkResponseListener = l; }

    public void setSendInBackground(boolean sendInBackground) { this.sendInBackground = sendInBackground; }
}
