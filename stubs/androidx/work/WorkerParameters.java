// Stand-in for the work library's worker parameters: id, input data, background executor and worker factory.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

import work.InputData;
import workapi.WorkerCreator;

public final class WorkerParameters {
    public final UUID id;
    public final InputData inputData;
    public final Executor backgroundExecutor;
    public final WorkerCreator workerFactory;

    public WorkerParameters(UUID id, InputData inputData, Executor backgroundExecutor, WorkerCreator workerFactory) {
        this.id = id;
        this.inputData = inputData;
        this.backgroundExecutor = backgroundExecutor;
        this.workerFactory = workerFactory;
    }
}
