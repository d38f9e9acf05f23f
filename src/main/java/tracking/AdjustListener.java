/*
 * One class serves all three Adjust callback interfaces, so the same type can be registered for
 * each of them. The tracking callbacks only write to the log under the Adjust tag, and the
 * deep-link callback always returns true.
 */
package tracking;

import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;

/**
 * Adjust callbacks set in Application.onCreate: 21 event tracked, 22 event failed, 23 deferred deep
 * link received.
 */
public final class AdjustListener implements OnEventTrackingSucceededListener, OnEventTrackingFailedListener,
        OnDeeplinkResponseListener {
    public final int mode;

    public AdjustListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFinishedEventTrackingSucceeded(AdjustEventSuccess success) {
        // Logs only the event token, at debug level.
        Log.d("Adjust", "event tracked: " + success.eventToken);
    }

    @Override
    public final void onFinishedEventTrackingFailed(AdjustEventFailure failure) {
        // Logs token and message as a warning; nothing is retried or reported anywhere else.
        Log.w("Adjust", "event failed: " + failure.eventToken + " " + failure.message);
    }

    /**
     * true lets Adjust open the deep link.
     */
    @Override
    public final boolean launchReceivedDeeplink(Uri deeplink) {
        return true;
    }
}
