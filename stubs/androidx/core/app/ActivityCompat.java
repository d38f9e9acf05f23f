// Stand-in for androidx.core's ActivityCompat (support library helpers over Activity).
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    // The posted step of a recreate: a finishing activity is left alone.
    public static void recreateUnlessFinishing(Activity activity) {
        if (!activity.isFinishing()) {
            activity.recreate();
        }
    }

    // The answer comes back through the activity's onRequestPermissionsResult.
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No null or empty permission check here, unlike androidx, which throws
        // IllegalArgumentException for one.
        activity.requestPermissions(permissions, requestCode);
    }
}
