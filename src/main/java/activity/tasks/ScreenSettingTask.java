/*
 * Applies one window setting to NativeActivity from a string flag. Mode 0 picks the requested
 * landscape orientation; any other mode switches the keep-screen-on window flag. Only the exact
 * string "true" counts as set, so any other value, including "TRUE", takes the else branch, and a
 * null flag throws.
 */
package activity.tasks;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import jp.co.mellenex.prime.NativeActivity;

public final class ScreenSettingTask implements Runnable {
    public final int mode;
    public final NativeActivity activity;
    public final String flag;

    public ScreenSettingTask(NativeActivity activity, String flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // When mode is 0, it sets orientation. Any other value switches keep-screen-on.
        switch (this.mode) {
            case 0:
                activity.getClass();
                if (this.flag.equals("true")) {
                    // With "true", user landscape lets the device turn between both landscape
                    // directions.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else if (activity.pendingCount == 1) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (activity.pendingCount == 3) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                activity.getClass();
                // "true" lets the screen turn off; otherwise keep it on.
                if (this.flag.equals("true")) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
        }
    }
}
