// Stand-in for the work library's log level.
package tracking;

import android.util.Log;

public final class TrackingLog {
    public static int level = Log.DEBUG;
}
