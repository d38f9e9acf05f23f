// Stand-in for the measurement library's event interceptor: sees each event before it is logged.
package metrics;

import android.os.Bundle;

public interface EventInterceptor {
    void logEvent(String origin, String name, Bundle params, long timestamp);
}
