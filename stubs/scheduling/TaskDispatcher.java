// Stand-in for the transport scheduler built from a context and its config.
package scheduling;

import android.content.Context;

public final class TaskDispatcher {
    public final Config config;

    public TaskDispatcher(Context context, Config config) {
        this.config = config;
    }
}
