// Stand-in for the work library's constraints tracker: checks a spec against the trackers.
package tracking;

import android.app.job.JobParameters;

import app.bridge.WorkSpec;

import constraints.ConstraintsMet;
import constraints.ConstraintsNotMet;
import constraints.ConstraintsState;

import trackers.ConstraintTrackers;

public final class ConstraintTracker {
    public final ConstraintTrackers trackers;

    public ConstraintTracker(ConstraintTrackers trackers) {
        this.trackers = trackers;
    }

    public boolean areAllMet(WorkSpec spec) {
        return stateOf(spec) instanceof ConstraintsMet;
    }

    public ConstraintsState stateOf(WorkSpec spec) {
        // Only charging is checked; the library's tracker checks every set constraint, such as
        // network or storage.
        if (spec.constraints.requiresCharging && !trackers.isCharging()) {
            return new ConstraintsNotMet(JobParameters.STOP_REASON_CONSTRAINT_CHARGING);
        }
        return new ConstraintsMet();
    }
}
