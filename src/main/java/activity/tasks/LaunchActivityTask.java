/*
 * Runs the two launch steps for LaunchActivity. Step 0 copies every asset file the activity lists
 * for the bundle pattern, then builds a step 1 task and runs it at once on the same thread. Step
 * 1, or any step other than 0, starts NativeActivity and closes the launcher.
 */
package activity.tasks;

import android.content.Intent;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.mellenex.prime.LaunchActivity;
import jp.co.mellenex.prime.NativeActivity;

/**
 * At step 0 it copies the bundle assets and then runs the step 1 task. Any other step opens
 * NativeActivity and finishes this activity.
 */
public final class LaunchActivityTask implements Runnable {
    public final int step;
    public final LaunchActivity activity;

    public LaunchActivityTask(LaunchActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0 -> {
                activity.getClass();
                String bundlePattern = "[bundle_copy]";
                // The step 1 task goes into the activity's pendingRunnable before copying starts,
                // so the field is already set if a copy throws. It is then run directly here, not
                // posted.
                activity.pendingRunnable = new LaunchActivityTask(activity, 1);
                try {
                    for (String fileName : activity.listAssetFiles(bundlePattern)) {
                        activity.copyAssetToFile(fileName);
                    }
                } catch (IOException e) {
                    // An IOException ends the loop, so the remaining files are not copied. It is
                    // only printed, and the launch still goes on to NativeActivity.
                    e.printStackTrace();
                }
                activity.pendingRunnable.run();
            }
            default -> {
                activity.getClass();
                Intent intent = new Intent(activity, NativeActivity.class);
                activity.startActivity(intent);
                // Finishing right after starting NativeActivity takes the launcher off the back
                // stack.
                activity.finish();
            }
        }
    }
}
