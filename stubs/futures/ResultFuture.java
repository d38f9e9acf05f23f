// Stand-in for a settable future: value stays null until complete sets it once (a CancelledState when cancelled).
package futures;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class ResultFuture implements PendingFuture {
    public volatile Object value;
    public final ArrayList<Object[]> listeners = new ArrayList<>();

    /**
     * A null result leaves value null, so the future stays pending and a later complete still
     * counts; Guava's AbstractFuture.set(null) completes it.
     */
    public boolean complete(Object result) {
        ArrayList<Object[]> toRun;
        synchronized (listeners) {
            // only the first completion counts
            if (value != null) {
                return false;
            }
            value = result;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Object[] entry : toRun) {
            ((Executor) entry[1]).execute((Runnable) entry[0]);
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (listeners) {
            if (value == null) {
                listeners.add(new Object[] {listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }
}
