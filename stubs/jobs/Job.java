// Stand-in for a coroutine job: cancel runs the stop action once.
package jobs;

import java.util.concurrent.CancellationException;

public final class Job {
    public final Runnable onCancel;
    public boolean cancelled;

    public Job(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void cancel(CancellationException cause) {
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
        }
        if (onCancel != null) {
            onCancel.run();
        }
    }
}
