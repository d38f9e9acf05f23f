// Stand-in for a listenable future: listeners run on their executor once it completes.
package futures;

import java.util.concurrent.Executor;

public interface PendingFuture {
    void addListener(Runnable listener, Executor executor);
}
