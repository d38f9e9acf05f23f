// Stand-in for the work library's constraint listening: reports the state now and on each tracker change, until the job is cancelled.
package constraints;

import java.util.concurrent.Executor;

import app.bridge.WorkSpec;

import jobs.Job;

import tracking.ConstraintTracker;

public final class ConstraintsLauncher {
    public static Job launch(ConstraintTracker tracker, WorkSpec spec, Executor executor, ConstraintsCallback callback) {
        Runnable report = () -> executor.execute(() -> callback.onConstraintsStateChanged(spec, tracker.stateOf(spec)));
        if (spec.constraints.requiresCharging) {
            tracker.trackers.addListener(report);
        }
        report.run();
        return new Job(() -> tracker.trackers.removeListener(report));
    }
}
