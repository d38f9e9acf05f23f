// Stand-in for the work library's delayed-runnable scheduler: runnables go on this handler.
package runtime;

import android.os.Handler;

public final class RunnableScheduler {
    public final Handler handler;

    public RunnableScheduler(Handler handler) {
        this.handler = handler;
    }
}
