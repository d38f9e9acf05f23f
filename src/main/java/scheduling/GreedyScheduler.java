/*
 * Schedules work specs in this process as soon as they are due. Specs without constraints start at
 * once. Specs not yet due get a delayed re-run through DelayedWorkTracker. Specs with trackable
 * constraints get a constraint job, and its callback starts or stops them. workStore maps work ids
 * to WorkEntry tokens for running work. Each start also arms a DelayedRunnables timer for the
 * token, and each cancel, unmet constraint or finished run cancels it. The scheduler acts only in
 * the default process, adds itself as a Processor listener on first use, and guards
 * delayedWorkTimes and constraintJobs with lock.
 */
package scheduling;

import runnables.StartWorkRunnable;

import jobs.WorkSpecKt;

import tracking.ConstraintTracker;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.ModeArgRunnable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import common.Clock;

import jobs.Job;

import work.Configuration;
import work.Constraints;
import work.Logger;

import runtime.ExecutionListener;
import runtime.Processor;
import runtime.RunnableScheduler;
import runtime.Scheduler;
import work.WorkEntry;
import runtime.WorkLauncher;

import constraints.ConstraintsCallback;
import constraints.ConstraintsLauncher;
import constraints.ConstraintsMet;
import constraints.ConstraintsNotMet;
import constraints.ConstraintsState;

import trackers.ConstraintTrackers;

import app.bridge.Dispatcher;
import app.bridge.WorkId;
import app.bridge.WorkSpec;

import utils.ProcessUtils;

import executor.TaskExecutor;

public final class GreedyScheduler implements Scheduler, ConstraintsCallback, ExecutionListener {
    public final Context context;
    /**
     * Null until the first schedule or cancel call; after that it caches whether this is the
     * default process.
     */
    public Boolean isEnabled;
    public final ConstraintTracker constraintTracker;
    public final Configuration configuration;
    public final Processor processor;
    public final WorkLauncher workLauncher;
    public final DelayedWorkTracker delayedWorkTracker;
    /**
     * Set after the first listener registration so that later calls skip adding the listener
     * again.
     */
    public boolean registered;
    public final Dispatcher workStore = new Dispatcher(4);
    /**
     * WorkId to BackoffRecord: the attempt count and time seen the first time a spec was
     * scheduled here. It is cleared only when a run finishes without needing a reschedule.
     */
    public final HashMap delayedWorkTimes = new HashMap<>();
    public final Object lock = new Object();
    /**
     * Maps a generational work id to the Job from ConstraintsLauncher and is guarded by lock.
     * onExecuted removes the entry and cancels its job.
     */
    public final HashMap constraintJobs = new HashMap<>();
    public final DelayedRunnables delayedRunnables;
    public final TaskExecutor taskExecutor;

    static {
        Logger.tagWithPrefix("GreedyScheduler");
    }

    public GreedyScheduler(Context context, Configuration configuration, ConstraintTrackers trackers, Processor processor,
            WorkLauncher workLauncher, TaskExecutor taskExecutor) {
        this.context = context;
        Clock clock = configuration.clock;
        RunnableScheduler runnableScheduler = configuration.runnableScheduler;
        this.delayedWorkTracker = new DelayedWorkTracker(this, runnableScheduler, clock);
        this.delayedRunnables = new DelayedRunnables(runnableScheduler, workLauncher);
        this.taskExecutor = taskExecutor;
        this.constraintTracker = new ConstraintTracker(trackers);
        this.configuration = configuration;
        this.processor = processor;
        this.workLauncher = workLauncher;
    }

    @Override
    public boolean hasLimitedSchedulingSlots() {
        return false;
    }

    @Override
    public void cancel(String workSpecId) {
        // The process check runs once; if this is not the default process, cancel does nothing.
        if (this.isEnabled == null) {
            this.isEnabled = ProcessUtils.isDefaultProcess(this.context, this.configuration);
        }
        if (!this.isEnabled) {
            Logger.get().getClass();
            return;
        }
        if (!this.registered) {
            this.processor.addExecutionListener(this);
            this.registered = true;
        }
        Logger.get().getClass();
        DelayedWorkTracker tracker = this.delayedWorkTracker;
        if (tracker != null) {
            // First drops any pending delayed re-run for this spec id. Then every token the store
            // held for the id has its timer cancelled and its work stopped with reason -512.
            Runnable oldAction = (Runnable) tracker.pendingRunnables.remove(workSpecId);
            if (oldAction != null) {
                tracker.runnableScheduler.handler.removeCallbacks(oldAction);
            }
        }
        Iterator iterator = this.workStore.removeByWorkSpecId(workSpecId).iterator();
        while (iterator.hasNext()) {
            WorkEntry token = (WorkEntry) iterator.next();
            this.delayedRunnables.cancel(token);
            WorkLauncher workLauncher = this.workLauncher;
            workLauncher.getClass();
            workLauncher.stopWork(token, -512);
        }
    }

    @Override
    public void schedule(WorkSpec... workSpecs) {
        long nextRunTime;
        if (this.isEnabled == null) {
            this.isEnabled = ProcessUtils.isDefaultProcess(this.context, this.configuration);
        }
        if (!this.isEnabled) {
            Logger.get().getClass();
            return;
        }
        if (!this.registered) {
            this.processor.addExecutionListener(this);
            this.registered = true;
        }
        HashSet eligibleWorkSpecsForConstraintTracking = new HashSet();
        HashSet eligibleWorkSpecIds = new HashSet();
        for (WorkSpec spec : workSpecs) {
            WorkId id = WorkSpecKt.generationalId(spec);
            // Specs that already hold a token in workStore are skipped entirely.
            if (!this.workStore.hasKey(id)) {
                synchronized (this.lock) {
                    id = WorkSpecKt.generationalId(spec);
                    BackoffRecord record = (BackoffRecord) this.delayedWorkTimes.get(id);
                    // The first call for a generational id saves the current attempt count and
                    // time, and later calls reuse them. Example: a record saved at attempt 2 and
                    // time T, then runAttemptCount 9, gives max(9-2-5,0)*30000 = 60000, so
                    // nextRunTime is T+60 s.
                    if (record == null) {
                        int runAttemptCount = spec.runAttemptCount;
                        this.configuration.clock.getClass();
                        record = new BackoffRecord(runAttemptCount, System.currentTimeMillis());
                        this.delayedWorkTimes.put(id, record);
                    }
                    // Every attempt beyond the fifth since the first record adds 30 seconds.
                    nextRunTime = record.timestamp + Math.max(spec.runAttemptCount - record.attemptCount - 5, 0) * 30000L;
                }
                // The spec runs at the later of its own next run time and the backoff time.
                long actuallyRunTime = Math.max(spec.calculateNextRunTime(), nextRunTime);
                this.configuration.clock.getClass();
                long now = System.currentTimeMillis();
                // Only specs in state 1 are acted on; all others are passed over.
                if (spec.state == 1)
                    if (now < actuallyRunTime) {
                        DelayedWorkTracker tracker = this.delayedWorkTracker;
                        if (tracker != null) {
                            // Any re-run already posted for this spec id is removed first, so each
                            // spec keeps only one. The new one is posted for the remaining time,
                            // measured again from the clock.
                            Runnable runnable = (Runnable) tracker.pendingRunnables.remove(spec.id);
                            RunnableScheduler runnableScheduler = tracker.runnableScheduler;
                            if (runnable != null)
                                runnableScheduler.handler.removeCallbacks(runnable);
                            ModeArgRunnable reschedule = new ModeArgRunnable(9, tracker, spec);
                            tracker.pendingRunnables.put(spec.id, reschedule);
                            tracker.clock.getClass();
                            runnableScheduler.handler.postDelayed(reschedule, actuallyRunTime - System.currentTimeMillis());
                        }
                    } else if (spec.hasConstraints()) {
                        Constraints constraints = spec.constraints;
                        // Constraint tracking is used only when the device does not need to be
                        // idle and there are no content URI triggers. Other constrained specs are
                        // only logged.
                        if (!constraints.requiresDeviceIdle && constraints.contentUriTriggers.isEmpty()) {
                            eligibleWorkSpecsForConstraintTracking.add(spec);
                            eligibleWorkSpecIds.add(spec.id);
                        } else {
                            Logger logger = Logger.get();
                            spec.toString();
                            logger.getClass();
                        }
                    } else if (!this.workStore.hasKey(WorkSpecKt.generationalId(spec))) {
                        Logger.get().getClass();
                        Dispatcher dispatcher = this.workStore;
                        dispatcher.getClass();
                        WorkEntry token = dispatcher.getOrCreate(WorkSpecKt.generationalId(spec));
                        this.delayedRunnables.schedule(token);
                        WorkLauncher launcher = this.workLauncher;
                        launcher.taskExecutor.execute(new StartWorkRunnable(launcher.processor, token, null));
                    }
            }
        }
        // Constraint jobs are launched under lock and only once per generational id; an id already
        // in constraintJobs keeps the job it has.
        synchronized (this.lock) {
            if (!eligibleWorkSpecsForConstraintTracking.isEmpty()) {
                TextUtils.join(",", eligibleWorkSpecIds);
                Logger.get().getClass();
                Iterator iterator = eligibleWorkSpecsForConstraintTracking.iterator();
                while (iterator.hasNext()) {
                    WorkSpec spec = (WorkSpec) iterator.next();
                    WorkId id = WorkSpecKt.generationalId(spec);
                    HashMap jobs = this.constraintJobs;
                    if (!jobs.containsKey(id)) {
                        // This scheduler is passed as the callback, so constraint changes arrive
                        // at onConstraintsStateChanged. The job is given the task executor's
                        // serial executor.
                        jobs.put(id, ConstraintsLauncher.launch(this.constraintTracker, spec, this.taskExecutor.serialExecutor, this));
                    }
                }
            }
        }
    }

    @Override
    public void onConstraintsStateChanged(WorkSpec workSpec, ConstraintsState state) {
        WorkId id = WorkSpecKt.generationalId(workSpec);
        // Any state other than ConstraintsMet is treated as not met, and is later cast to
        // ConstraintsNotMet to read the stop reason.
        boolean constraintsMet = state instanceof ConstraintsMet;
        WorkLauncher workLauncher = this.workLauncher;
        DelayedRunnables delayedRunnables = this.delayedRunnables;
        Dispatcher dispatcher = this.workStore;
        if (constraintsMet) {
            // When constraints are met, work starts only if no token exists, so repeated met
            // signals do not start it twice.
            if (!dispatcher.hasKey(id)) {
                Logger logger = Logger.get();
                id.toString();
                logger.getClass();
                WorkEntry token = dispatcher.getOrCreate(id);
                delayedRunnables.schedule(token);
                workLauncher.taskExecutor.execute(new StartWorkRunnable(workLauncher.processor, token, null));
                return;
            }
            return;
        }
        Logger logger = Logger.get();
        id.toString();
        logger.getClass();
        // When constraints are not met, the token is removed, its timer cancelled and the work
        // stopped with the given reason. If there is no token, nothing happens.
        WorkEntry token = dispatcher.removeEntry(id);
        if (token != null) {
            delayedRunnables.cancel(token);
            int reason = ((ConstraintsNotMet) state).reason;
            workLauncher.getClass();
            workLauncher.stopWork(token, reason);
        }
    }

    @Override
    public void onExecuted(WorkId wrappedId, boolean needsReschedule) {
        // A finished run gives up its token and timer, and then its constraint job.
        WorkEntry token = this.workStore.removeEntry(wrappedId);
        if (token != null) {
            this.delayedRunnables.cancel(token);
        }
        Job job;
        synchronized (this.lock) {
            job = (Job) this.constraintJobs.remove(wrappedId);
        }
        if (job != null) {
            Logger logger = Logger.get();
            logger.getClass();
            job.cancel(null);
        }
        // The backoff record stays when a reschedule is needed, so the next schedule call counts
        // extra attempts from the same first record.
        if (!needsReschedule) {
            synchronized (this.lock) {
                this.delayedWorkTimes.remove(wrappedId);
            }
        }
    }
}
