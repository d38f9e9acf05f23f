// Stand-in for the support library's SDK version check.
package runtime;

import android.os.Build;

public final class VersionCheck {
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
