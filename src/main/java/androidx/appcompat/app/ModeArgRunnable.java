/*
 * Runs one of several unrelated deferred jobs, chosen by mode, and casts target and arg to the
 * types that job expects; any mode other than 7, 9, 10, 18 and 20 does nothing. Each caller must
 * pair a mode with matching objects, because a mismatched pair fails with a ClassCastException
 * when the runnable runs, not when it is built. The fields are final, so a runnable is fixed at
 * construction and may be posted more than once.
 */
package androidx.appcompat.app;

import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.prime.NativeActivity;

/**
 * Several small jobs in one runnable; mode picks the job and what target and arg hold.
 */
public final class ModeArgRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object arg;

    public ModeArgRunnable(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 20: {
                // Engine entry, first task on the render thread: the communicator is live (nativePtr
                // nonzero) before any window message is sent.
                NativeActivity activity = (NativeActivity) target;
                BaseApplication app = (BaseApplication) arg;
                // entryApplication gets the communicator and the entry name "main", and its return
                // value replaces whatever nativePtr held before.
                activity.communicator.nativePtr = app.entryApplication(activity.communicator, "main");
                return;
            }
            case 18: {
                // Token fetch on the messaging executor; a failure completes the source with it.
                com.google.android.gms.tasks.TaskCompletionSource source = (com.google.android.gms.tasks.TaskCompletionSource) arg;
                try {
                    source.setResult(((com.google.firebase.messaging.FirebaseMessaging) target).blockingGetToken());
                } catch (Exception e) {
                    // Any Exception, checked or not, goes to the source, so waiters on its task
                    // see the failure instead of it being thrown on the executor.
                    source.setException(e);
                }
                return;
            }
            case 7: {
                // The 90-minute limit of a started run has passed: stop it with the timeout reason.
                scheduling.DelayedRunnables delayedRunnables = (scheduling.DelayedRunnables) target;
                ((runtime.WorkLauncher) delayedRunnables.launcher).stopWork((work.WorkEntry) arg, android.app.job.JobParameters.STOP_REASON_TIMEOUT);
                return;
            }
            case 10: {
                // The delegate finished: a constraint lost meanwhile turns its outcome into a retry.
                androidx.work.impl.workers.ConstraintTrackingWorker worker = (androidx.work.impl.workers.ConstraintTrackingWorker) target;
                // Holding worker.lock keeps the read of areConstraintsUnmet and the completion
                // together, so no other holder of the lock can change the flag between them.
                synchronized (worker.lock) {
                    if (worker.areConstraintsUnmet) {
                        worker.future.complete(new workapi.RetryResult());
                    } else {
                        worker.future.complete(((futures.ResultFuture) arg).value);
                    }
                }
                return;
            }
            case 9: {
                // A delayed spec is due: schedule it again, now that its run time has come.
                scheduling.DelayedWorkTracker tracker = (scheduling.DelayedWorkTracker) target;
                tracker.scheduler.schedule((app.bridge.WorkSpec) arg);
                return;
            }
            default:
                return;
        }
    }
}
