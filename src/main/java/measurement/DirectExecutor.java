/*
 * Provides an Executor for the measurement calls that runs each task inline on the calling thread;
 * every kind value takes the same default branch, so the number passed in changes nothing.
 */
package measurement;

import java.util.concurrent.Executor;

/** Runs each task directly on the calling thread. */
public final class DirectExecutor implements Executor {
    public final int kind;

    public DirectExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            default:
                runnable.run();
                return;
        }
    }
}
