/*
 * Holds what GreedyScheduler needs to hold back work that is not due yet: a map from work spec id
 * to the runnable posted for it, the runnable scheduler whose handler posts and removes those
 * runnables, and a clock. It has no logic of its own. GreedyScheduler reads and updates
 * pendingRunnables directly.
 */
package scheduling;

import common.Clock;

import java.util.HashMap;

import runtime.RunnableScheduler;
import runtime.Scheduler;

import work.Logger;

public final class DelayedWorkTracker {
    public static final int INITIAL_COUNT = 0;

    static {
        Logger.tagWithPrefix("DelayedWorkTracker");
    }

    public final HashMap pendingRunnables;
    public final RunnableScheduler runnableScheduler;
    public final Clock clock;
    public final Scheduler scheduler;

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler runnableScheduler, Clock clock) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
        this.pendingRunnables = new HashMap();
    }
}
