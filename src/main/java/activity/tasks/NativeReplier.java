/*
 * Sends replies back to the native side through the activity. The mode, fixed at construction,
 * decides which reply sendResponse sends. dispatch does not reply at once: it queues a
 * ModePairRunnable with mode 5 on the activity's render thread. notifyWebViewClosed sends the
 * closed URL straight away.
 */
package activity.tasks;

import java.util.HashMap;

import util.MapUtils;

import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.NativeActivity;

public final class NativeReplier {

    public final NativeActivity activity;
    public final int mode;

    public NativeReplier(NativeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public void dispatch(String type, HashMap<String, String> data) {
        // Queuing on the render thread keeps the handling of type and data in order with the rest
        // of the render-thread work.
        this.activity.queueOnRenderThread(new androidx.emoji2.text.ModePairRunnable(this, type, data, 5));
    }

    public void notifyWebViewClosed(String url) {
        HashMap<String, String> response = MapUtils.hashMapOf("url", url);
        // Unlike sendResponse, this reads the communicator without a null check.
        activity.communicator.sendMessageWithMap("WebView.Closed", response);
    }

    public void sendResponse() {
        // Mode 0 sends a failed account-ID reply; every other mode sends a failed review reply.
        switch (mode) {
        case 0:
            if (activity.communicator != null) {
                HashMap<String, String> response = new HashMap<>();
                response.put("result", "false");
                response.put("error", "true");
                // The error flag "true" is sent along with result "false".
                activity.communicator.sendMessageWithMap("Account.Respond.ID", response);
            }
            break;
        default:
            HashMap<String, String> response = MapUtils.hashMapOf("result", "false");
            NativeCommunicator communicator = activity.communicator;
            if (communicator != null) {
                communicator.sendMessageWithMap("Review.Respond", response);
            }
            break;
        }
    }
}
