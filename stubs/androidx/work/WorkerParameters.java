// Stand-in for the work library's worker parameters: a = id, b = input data, c = background executor, e = worker factory.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

import work.InputData;
import workapi.WorkerCreator;

public final class WorkerParameters {
    public final UUID a;
    public final InputData b;
    public final Executor c;
    public final WorkerCreator e;

    public WorkerParameters(UUID id, InputData inputData, Executor backgroundExecutor, WorkerCreator workerFactory) {
        this.a = id;
        this.b = inputData;
        this.c = backgroundExecutor;
        this.e = workerFactory;
    }
}
