/*
 * Mutable record of one stored work item. The id and the constraints object are fixed, while
 * state, counters and timing change in place.
 */
package app.bridge;

import work.Constraints;

/**
 * One unit of work as stored. state 1 is enqueued, 2 succeeded. A spec with an interval is periodic.
 */
public final class WorkSpec {
    public final String id;
    public int state;
    public int runAttemptCount;
    public int generation;
    public final Constraints constraints = new Constraints();
    public long lastEnqueueTime;
    public long initialDelay;
    public long intervalDuration;

    public WorkSpec(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public boolean hasConstraints() {
        return constraints.requiresDeviceIdle || constraints.requiresCharging || !constraints.contentUriTriggers.isEmpty();
    }

    public boolean isPeriodic() {
        // Zero means one-time, and any nonzero interval marks the spec as periodic.
        return intervalDuration != 0L;
    }

    /**
     * A periodic spec runs one interval after its last enqueue, any other after its initial delay.
     */
    public long calculateNextRunTime() {
        // Example: lastEnqueueTime 1000 with interval 900000 gives 901000, and with no interval
        // and initialDelay 5000 it gives 6000.
        return lastEnqueueTime + (isPeriodic() ? intervalDuration : initialDelay);
    }

    @Override
    public String toString() {
        return "{WorkSpec: " + id + "}";
    }
}
