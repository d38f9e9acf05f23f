// Stand-in for the work library's base worker: application context and parameters.
package workapi;

import android.content.Context;

import androidx.work.WorkerParameters;

import futures.PendingFuture;

public abstract class ListenableWork {
    public final Context appContext;
    public final WorkerParameters workerParams;

    public ListenableWork(Context context, WorkerParameters parameters) {
        this.appContext = context;
        this.workerParams = parameters;
    }

    public abstract PendingFuture startWork();
}
