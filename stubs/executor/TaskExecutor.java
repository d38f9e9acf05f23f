// Stand-in for the work library's task executor: one serial executor, also seen as a dispatcher.
package executor;

import java.util.concurrent.Executor;

public final class TaskExecutor {
    public final Executor serialExecutor;
    public final runtime.Dispatcher dispatcher;

    public TaskExecutor(Executor serialExecutor) {
        this.serialExecutor = serialExecutor;
        this.dispatcher = new runtime.Dispatcher(serialExecutor);
    }

    public void execute(Runnable runnable) {
        serialExecutor.execute(runnable);
    }
}
