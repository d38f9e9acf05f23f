// Stand-in for the Adjust SDK: keeps the config, the tracked events and the opened urls; sends nothing.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Adjust {
    public static AdjustConfig config;
    public static String adid;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<Uri> openedUrls = new ArrayList<>();
    /** true between onResume and onPause: the app is in the foreground. */
    public static boolean resumed;

    private Adjust() {}

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        // The adid is made locally here; the Adjust SDK gets it from its servers.
        if (adid == null) adid = UUID.randomUUID().toString().replace("-", "");
    }

    /** Null until onCreate, as the device id is only known once the SDK is started. */
    public static synchronized String getAdid() {
        return config == null ? null : adid;
    }

    /** Events before onCreate are dropped; a kept event is reported to the success listener. */
    public static void trackEvent(AdjustEvent event) {
        AdjustConfig c;
        synchronized (Adjust.class) {
            c = config;
            if (c == null) return;
            events.add(event);
        }
        // The listener runs at once on the caller's thread; the Adjust SDK calls it only after its
        // server answers.
        if (c.onEventTrackingSucceededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.eventToken = event.eventToken;
            c.onEventTrackingSucceededListener.onFinishedEventTrackingSucceeded(success);
        }
    }

    /** A launch without a link gives null, which is ignored. */
    public static synchronized void appWillOpenUrl(Uri url, Context context) {
        if (url != null)
            openedUrls.add(url);
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }
}
