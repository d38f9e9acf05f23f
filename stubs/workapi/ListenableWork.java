// Stand-in for the work library's base worker: a = application context, b = parameters.
package workapi;

import android.content.Context;

import androidx.work.WorkerParameters;

import futures.PendingFuture;

public abstract class ListenableWork {
    public final Context a;
    public final WorkerParameters b;

    public ListenableWork(Context context, WorkerParameters parameters) {
        this.a = context;
        this.b = parameters;
    }

    public abstract PendingFuture startWork();
}
