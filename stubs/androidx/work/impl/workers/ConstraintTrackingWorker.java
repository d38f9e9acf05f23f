// Stand-in for the work library's constraint-tracking worker: runs the delegate named in its input while constraints hold.
package androidx.work.impl.workers;

import android.content.Context;

import androidx.activity.ModeRunnable;
import androidx.work.WorkerParameters;

import app.bridge.WorkSpec;

import constraints.ConstraintsCallback;
import constraints.ConstraintsNotMet;
import constraints.ConstraintsState;

import futures.PendingFuture;
import futures.ResultFuture;

import workapi.ListenableWork;

/**
 * No onStopped override here, unlike androidx, whose version also stops the running delegate.
 */
public final class ConstraintTrackingWorker extends ListenableWork implements ConstraintsCallback {
    public final WorkerParameters workerParameters;
    public final Object lock = new Object();
    // set once a constraint stops holding: the outcome becomes a retry
    public boolean areConstraintsUnmet;
    public final ResultFuture future = new ResultFuture();
    public ListenableWork delegate;

    public ConstraintTrackingWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
        this.workerParameters = parameters;
    }

    @Override
    public PendingFuture startWork() {
        workerParams.backgroundExecutor.execute(new ModeRunnable(this, 7));
        return future;
    }

    @Override
    public void onConstraintsStateChanged(WorkSpec workSpec, ConstraintsState state) {
        if (state instanceof ConstraintsNotMet) {
            synchronized (lock) {
                areConstraintsUnmet = true;
            }
        }
    }
}
