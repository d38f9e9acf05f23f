// Stand-in for the work library's launcher: stops go to the processor on the task executor.
package runtime;

import executor.TaskExecutor;

import work.WorkEntry;

public final class WorkLauncher {
    public final Processor processor;
    public final TaskExecutor taskExecutor;

    public WorkLauncher(Processor processor, TaskExecutor taskExecutor) {
        this.processor = processor;
        this.taskExecutor = taskExecutor;
    }

    public void stopWork(WorkEntry token, int reason) {
        taskExecutor.execute(() -> processor.stopWork(token, reason));
    }
}
