// Stand-in for the work library's coroutine dispatcher over the serial task executor.
package runtime;

import java.util.concurrent.Executor;

public final class Dispatcher implements Executor {
    public final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
