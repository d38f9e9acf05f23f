// Stand-in for the work library's synchronous worker: doWork runs on the parameters' background executor.
package androidx.work;

import android.content.Context;

import futures.PendingFuture;
import futures.ResultFuture;

import work.InputData;
import work.WorkResult;

import workapi.FailureResult;
import workapi.ListenableWork;

public abstract class Worker extends ListenableWork {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public final InputData getInputData() {
        return workerParams.inputData;
    }

    public abstract WorkResult doWork();

    @Override
    public final PendingFuture startWork() {
        ResultFuture future = new ResultFuture();
        workerParams.backgroundExecutor.execute(() -> {
            // a throwing doWork ends as a failure
            try {
                future.complete(doWork());
            } catch (Throwable e) {
                // A throw becomes a failure result here, while androidx's Worker sets the
                // throwable as the future's exception.
                future.complete(new FailureResult());
            }
        });
        return future;
    }
}
