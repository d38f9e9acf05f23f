/*
 * Chains two store-review tasks: the listener built with mode 5 handles the info request and, on
 * success, registers a new listener with mode 6 on the launched flow. Both modes share one failure
 * path through the reporter, so any unsuccessful task sends the negative answer and stops there.
 */
package listeners;

import android.os.Bundle;

import app.bridge.Dispatcher;

import auth.internal.Reporter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import jp.co.mellenex.prime.NativeActivity;

import review.ReviewManager;

/**
 * Mode 5: the review info request ended; on success the review flow is launched on the review
 * client (review.target), else the reporter's listener answers Review.Respond with result false.
 * Mode 6: the flow ended; the engine gets Review.Respond with result true, or false on failure.
 */
public final class ReviewCompleteListener implements OnCompleteListener {
    public final Reporter reporter;
    public final Dispatcher review;
    public final NativeActivity activity;
    public final int mode;

    public ReviewCompleteListener(Reporter reporter, Dispatcher review, NativeActivity activity, int mode) {
        this.reporter = reporter;
        this.review = review;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            reporter.listener.sendResponse();
            return;
        }
        // Any mode other than 5 takes the success path below, so only mode 5 starts the flow.
        if (mode == 5) {
            ReviewManager manager = (ReviewManager) review.target;
            manager.launchReviewFlow(activity, (Bundle) task.getResult())
                    .addOnCompleteListener(new ReviewCompleteListener(reporter, review, activity, 6));
            return;
        }
        // Nothing is sent while the communicator is null.
        if (activity.communicator != null) {
            // Only the positive result is sent from here; every false answer comes from
            // reporter.listener.
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "true");
            activity.communicator.sendMessageWithMap("Review.Respond", map);
        }
    }
}
