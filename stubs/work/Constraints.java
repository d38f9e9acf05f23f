// Stand-in for the work library's constraints (only those the scheduler reads or the trackers check).
package work;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class Constraints {
    public boolean requiresDeviceIdle;
    public boolean requiresCharging;
    public final Set<Uri> contentUriTriggers = new HashSet<>();
}
