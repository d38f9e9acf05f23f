// Stand-in for the work library's coroutine worker: e = its job, f = its future; cancelling the future cancels the job.
package androidx.work;

import android.content.Context;

import androidx.activity.ModeRunnable;

import futures.ResultFuture;

import jobs.Job;

import workapi.ListenableWork;

public abstract class CoroutineWorker extends ListenableWork {
    public final Job e = new Job(null);
    public final ResultFuture f = new ResultFuture();

    public CoroutineWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
        f.addListener(new ModeRunnable(this, 6), parameters.c);
    }
}
