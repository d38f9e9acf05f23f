// Stand-in for Play Core's review client: has a connection only when the store app is installed; keeps the flows launched.
package review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

import logging.PlayLogger;

import reviewservice.ReviewConnection;

public final class ReviewManager {
    public static final PlayLogger logger = new PlayLogger("ReviewService");
    /** Every review info a flow was launched with, oldest first. */
    public static final ArrayList<Bundle> launchedFlows = new ArrayList<>();

    public final String packageName;
    public final ReviewConnection connection;

    public ReviewManager(Context context) {
        packageName = context.getPackageName();
        ReviewConnection store = null;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            store = new ReviewConnection(logger);
        } catch (PackageManager.NameNotFoundException e) {
            // no store app: requests fail with code -1
        }
        connection = store;
    }

    /** The review screen is the store's; the flow counts as done once it is handed over. */
    public Task<Void> launchReviewFlow(Activity activity, Bundle reviewInfo) {
        synchronized (launchedFlows) {
            // Opens no review screen and records the info, where Play Core's task completes only
            // after the store's flow ends.
            launchedFlows.add(reviewInfo);
        }
        return Tasks.forResult(null);
    }
}
