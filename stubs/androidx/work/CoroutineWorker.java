// Stand-in for the work library's coroutine worker: its job and its future; cancelling the future cancels the job.
package androidx.work;

import android.content.Context;

import androidx.activity.ModeRunnable;

import futures.ResultFuture;

import jobs.Job;

import workapi.ListenableWork;

public abstract class CoroutineWorker extends ListenableWork {
    public final Job job = new Job(null);
    public final ResultFuture future = new ResultFuture();

    public CoroutineWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
        future.addListener(new ModeRunnable(this, 6), parameters.backgroundExecutor);
    }
}
