/*
 * Drives a GreedyScheduler whose processor records what it starts and stops. A direct executor
 * makes work begin inside each call, and a main-looper handler holds delayed starts and time
 * limits. The scheduler tests move both the wall clock, by sleeping, and the looper clock, by
 * idling it, and they switch the charging constraint with sticky battery broadcasts. Further tests
 * cover the dependency queries, the alarm id counter, the work database file move, table-tracker
 * reset, CoroutineWorker cancellation and ConstraintTrackingWorker, all against tables built by
 * database().
 */
package scheduling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.activity.ModeRunnable;
import androidx.work.CoroutineWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.bridge.Dispatcher;
import app.bridge.WorkId;
import app.bridge.WorkSpec;
import app.heartbeat.HeartbeatSerializer;
import app.input.AlarmScheduler;

import common.Clock;
import db.SupportDatabase;
import executor.TaskExecutor;
import futures.CancelledState;
import futures.PendingFuture;
import futures.ResultFuture;
import roomdb.TableTracker;
import runtime.Processor;
import runtime.RunnableScheduler;
import runtime.WorkLauncher;
import trackers.ConstraintTrackers;
import work.Configuration;
import work.InputData;
import work.WorkEntry;
import work.WorkResult;
import workapi.FailureResult;
import workapi.RetryResult;
import workapi.WorkerCreator;
import workdata.PreferenceEntry;
import workids.WorkIdGenerator;
import workimpl.WorkManagerInstance;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkSchedulingTest {
    final Context context = RuntimeEnvironment.getApplication();
    final Processor processor = new Processor();
    /**
     * Runs each task on the calling thread, so a start is visible to the assertion right after
     * schedule.
     */
    final TaskExecutor executor = new TaskExecutor(Runnable::run);
    final ConstraintTrackers trackers = new ConstraintTrackers(context);
    final GreedyScheduler scheduler = new GreedyScheduler(context,
            new Configuration(new Clock(), new RunnableScheduler(new Handler(Looper.getMainLooper()))), trackers, processor,
            new WorkLauncher(processor, executor), executor);

    /**
     * Due once the wall clock passes lastEnqueueTime plus initialDelay, so a 300 ms delay followed
     * by a 400 ms sleep makes the spec due.
     */
    static WorkSpec spec(String id, long delay) {
        WorkSpec spec = new WorkSpec(id, 1);
        spec.lastEnqueueTime = System.currentTimeMillis();
        spec.initialDelay = delay;
        return spec;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Moves the main looper's clock forward and runs the tasks due by then, such as delayed starts
     * and time limits.
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    WorkEntry token(String id) {
        // Matches on the work spec id alone, so with several generations the first running entry
        // wins; returns null when none runs.
        for (WorkEntry entry : processor.running) {
            if (entry.id.workSpecId.equals(id)) return entry;
        }
        return null;
    }

    static WorkDatabase database() {
        return new WorkDatabase(SupportDatabase.open(null));
    }

    static void plug(Context context, int plugged) {
        // Sticky, so trackers that register later still read the plug state; 0 means on battery.
        // Idling the looper delivers the broadcast.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleStartsDueWorkDelaysTheRestAndTimesOutAfter90Minutes() {
        // Three specs at once: one due now, one 300 ms ahead, and one in state 2, which the
        // scheduler does not start.
        WorkSpec now = spec("now", 0), later = spec("later", 300), done = spec("done", 0);
        done.state = 2;
        scheduler.schedule(now, later, done);
        assertEquals(1, processor.running.size());
        assertNotNull(token("now"));
        // a spec already holding a token is skipped, even when its run time has moved on
        now.initialDelay = 60_000;
        scheduler.schedule(now);
        assertEquals(Collections.singleton("later"), scheduler.delayedWorkTracker.pendingRunnables.keySet());
        assertNull(token("later"));
        // the due check reads the wall clock, the handler its own clock: let both pass
        sleep(400);
        advance(1_000);
        assertNotNull(token("later"));
        assertEquals(2, processor.running.size());
        // "now" ends: its 90-minute runnable is taken back; "later" runs into the limit
        scheduler.onExecuted(new WorkId("now", 0), false);
        WorkEntry nowToken = token("now"), laterToken = token("later");
        // Ninety minutes pass on the looper clock. Only "later" still has its limit runnable, so
        // only it is stopped.
        advance(90 * 60_000L);
        assertFalse(processor.stopped.containsKey(nowToken));
        assertEquals(Integer.valueOf(JobParameters.STOP_REASON_TIMEOUT), processor.stopped.get(laterToken));
    }

    @Test
    public void cancelStopsEveryGenerationAndTakesBackDelayedStarts() {
        WorkSpec first = spec("c", 0), second = spec("c", 0), delayed = spec("d", 300);
        second.generation = 1;
        // Both generations of "c" start, while "d" waits on the handler.
        scheduler.schedule(first, second, delayed);
        WorkEntry[] started = processor.running.toArray(new WorkEntry[0]);
        assertEquals(2, started.length);
        scheduler.cancel("c");
        scheduler.cancel("d");
        // Both generations are stopped with the same reason, -512, and their ids leave the work
        // store.
        assertEquals(Integer.valueOf(-512), processor.stopped.get(started[0]));
        assertEquals(Integer.valueOf(-512), processor.stopped.get(started[1]));
        assertFalse(scheduler.workStore.hasKey(new WorkId("c", 1)));
        sleep(400);
        // Even past the delay on both clocks, "d" does not start, since its runnable was taken
        // back.
        advance(1_000);
        assertNull(token("d"));
        assertTrue(scheduler.workStore.removeByWorkSpecId("c").isEmpty());
    }

    @Test
    public void attemptsPastFiveSinceTheFirstScheduleWaitThirtySecondsEach() {
        WorkSpec spec = spec("t", 0);
        spec.runAttemptCount = 2;
        scheduler.schedule(spec);
        scheduler.onExecuted(new WorkId("t", 0), true);
        // 2 + 5 attempts: no wait yet
        spec.runAttemptCount = 7;
        scheduler.schedule(spec);
        assertEquals(2, processor.running.size());
        scheduler.onExecuted(new WorkId("t", 0), true);
        spec.runAttemptCount = 9;
        scheduler.schedule(spec);
        assertEquals(2, processor.running.size());
        // 9 − 2 = 7 attempts since the first schedule, two past the free five, so the start waits
        // 2 × 30 s = 60 s. The window allows for the time spent since the wait was posted.
        long wait = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(String.valueOf(wait), wait > 59_000 && wait <= 60_000);
        // without a reschedule the record goes, so the next schedule starts at once
        scheduler.onExecuted(new WorkId("t", 0), false);
        scheduler.schedule(spec);
        // processor.running counts every start so far, so 3 means this one began without waiting.
        assertEquals(3, processor.running.size());
    }

    @Test
    public void constraintJobStartsAndStopsPeriodicWorkOnePerGeneration() {
        plug(context, 0);
        WorkSpec spec = new WorkSpec("p", 1);
        spec.intervalDuration = 900_000;
        spec.constraints.requiresCharging = true;
        // Scheduling the same spec twice keeps one constraint job and one tracker listener.
        scheduler.schedule(spec);
        scheduler.schedule(spec);
        assertEquals(1, scheduler.constraintJobs.size());
        assertEquals(1, trackers.listeners.size());
        assertTrue(processor.running.isEmpty());
        plug(context, BatteryManager.BATTERY_PLUGGED_AC);
        WorkEntry started = token("p");
        assertNotNull(started);
        plug(context, 0);
        // Unplugging stops the running work with the charging stop reason.
        assertEquals(Integer.valueOf(JobParameters.STOP_REASON_CONSTRAINT_CHARGING), processor.stopped.get(started));
        spec.generation = 1;
        scheduler.schedule(spec);
        // A new generation gets its own job. Each job is dropped when its generation finishes, and
        // the listener goes with the last.
        assertEquals(2, scheduler.constraintJobs.size());
        scheduler.onExecuted(new WorkId("p", 0), false);
        scheduler.onExecuted(new WorkId("p", 1), false);
        assertTrue(scheduler.constraintJobs.isEmpty());
        assertTrue(trackers.listeners.isEmpty());
        // Due one-time work waits for its constraints too.
        WorkSpec once = spec("o", 0);
        once.constraints.requiresCharging = true;
        scheduler.schedule(once);
        // Still unplugged from above, so the due spec only gets a constraint job.
        assertNull(token("o"));
        assertEquals(1, scheduler.constraintJobs.size());
    }

    @Test
    public void dependencyQueriesRunOnSqlite() {
        WorkDatabase db = database();
        // Dependencies are stored as (dependent, prerequisite) pairs, as getDependents("a")
        // returning c and d shows.
        db.database.db.execSQL("INSERT INTO workspec(id, state) VALUES ('a', 2), ('b', 1)");
        db.database.db.execSQL("INSERT INTO dependency VALUES ('c', 'a'), ('c', 'b'), ('d', 'a')");
        Dispatcher dao = new Dispatcher(db.database, 0);
        assertEquals(Arrays.asList("c", "d"), dao.getDependents("a"));
        // SQL NULL matches nothing
        assertTrue(dao.getDependents(null).isEmpty());
        // c also waits on b, which is in state 1, so it is not finished. d needs only a, which is
        // in state 2. An id with no rows counts as finished.
        assertFalse(dao.areDependenciesFinished("c"));
        assertTrue(dao.areDependenciesFinished("d"));
        assertTrue(dao.areDependenciesFinished("none"));
    }

    @Test
    public void nextAlarmIdCountsFromZeroAndWrapsAtMaxValue() throws Exception {
        WorkDatabase db = database();
        HeartbeatSerializer next = new HeartbeatSerializer(new WorkIdGenerator(db), 2);
        // Counts 0, then 1. Once the stored next id is Integer.MAX_VALUE, that value is handed out
        // and the count wraps to 0.
        assertEquals(0, next.call());
        assertEquals(1, next.call());
        db.preferenceDao().setPreference(new PreferenceEntry("next_alarm_manager_id", (long) Integer.MAX_VALUE));
        assertEquals(Integer.MAX_VALUE, next.call());
        assertEquals(0, next.call());
    }

    @Test
    public void migrateWorkDatabaseMovesOnlyWhenTheOldFileExists() throws Exception {
        File target = new File(context.getNoBackupFilesDir(), "androidx.work.workdb");
        File oldWal = new File(context.getDatabasePath("androidx.work.workdb").getPath() + "-wal");
        oldWal.getParentFile().mkdirs();
        assertTrue(oldWal.createNewFile());
        // Only the -wal file exists, so nothing moves; the main database file decides.
        AlarmScheduler.migrateWorkDatabase(context);
        assertTrue(oldWal.exists());
        assertFalse(target.exists());
        assertTrue(context.getDatabasePath("androidx.work.workdb").createNewFile());
        // With the main file present, it and its -wal move to the no-backup directory, and the old
        // files are gone.
        AlarmScheduler.migrateWorkDatabase(context);
        assertTrue(target.exists());
        assertTrue(new File(target.getPath() + "-wal").exists());
        assertFalse(oldWal.exists());
        assertFalse(context.getDatabasePath("androidx.work.workdb").exists());
    }

    @Test
    public void tableTrackerResetAndCoroutineWorkerCancel() {
        TableTracker tracker = new TableTracker(3);
        tracker.pendingRefresh = true;
        tracker.observedState.observed[1] = true;
        // Running it clears the pending refresh and every observed flag, and marks the state
        // changed.
        new ModeRunnable(tracker, 5).run();
        assertFalse(tracker.pendingRefresh || tracker.observedState.observed[1]);
        assertTrue(tracker.observedState.changed);
        CoroutineWorker finished = new TestCoroutineWorker(context, params(Collections.emptyMap()));
        CoroutineWorker cancelled = new TestCoroutineWorker(context, params(Collections.emptyMap()));
        // Completing the future with a result leaves the job uncancelled; completing it with
        // CancelledState cancels the job.
        finished.future.complete(new WorkResult(InputData.EMPTY));
        cancelled.future.complete(new CancelledState());
        assertFalse(finished.job.cancelled);
        assertTrue(cancelled.job.cancelled);
    }

    @Test
    public void constraintTrackingWorkerRunsTheDelegateOnlyWhileConstraintsHold() {
        WorkDatabase db = database();
        // Set before ConstraintTrackingWorker runs and reset to null at the end of the test.
        WorkManagerInstance.instance = new WorkManagerInstance(db, trackers, executor);
        String key = "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME";
        HashMap<String, Object> input = new HashMap<>();
        input.put("echo", "hello");
        // no class name, then an unknown class: failure
        assertTrue(run(params(input)) instanceof FailureResult);
        input.put(key, "no.such.Worker");
        assertTrue(run(params(input)) instanceof FailureResult);
        input.put(key, EchoWorker.class.getName());
        // no stored spec: failure
        assertTrue(run(params(input)) instanceof FailureResult);
        WorkerParameters free = params(input), charging = params(input);
        // Rows are keyed by each WorkerParameters id; only the second row requires charging.
        db.database.db.execSQL("INSERT INTO workspec(id, state) VALUES (?, 1)", new Object[] {free.id.toString()});
        db.database.db.execSQL("INSERT INTO workspec(id, state, requires_charging) VALUES (?, 1, 1)", new Object[] {charging.id.toString()});
        plug(context, 0);
        // Unplugged, so the charging spec asks for a retry without running EchoWorker.
        assertTrue(run(charging) instanceof RetryResult);
        // the constraint job ends with the outcome
        assertTrue(trackers.listeners.isEmpty());
        assertEquals("hello", ((WorkResult) run(free)).outputData.getString("echo"));
        WorkManagerInstance.instance = null;
    }

    Object run(WorkerParameters parameters) {
        PendingFuture future = new ConstraintTrackingWorker(context, parameters).startWork();
        // The direct executor in params completes the future during startWork, so its value is
        // ready here.
        return ((ResultFuture) future).value;
    }

    WorkerParameters params(java.util.Map<String, Object> input) {
        // A random id per call, so each set of parameters matches only its own workspec row.
        return new WorkerParameters(UUID.randomUUID(), new InputData(input), Runnable::run, new WorkerCreator());
    }

    /**
     * Named through the ARGUMENT_CLASS_NAME input; it returns its input unchanged as output.
     */
    public static final class EchoWorker extends Worker {
        public EchoWorker(Context context, WorkerParameters parameters) {
            super(context, parameters);
        }

        @Override
        public WorkResult doWork() {
            return new WorkResult(getInputData());
        }
    }

    static final class TestCoroutineWorker extends CoroutineWorker {
        TestCoroutineWorker(Context context, WorkerParameters parameters) {
            super(context, parameters);
        }

        /**
         * Hands back the inherited future so the test can complete it directly.
         */
        @Override
        public PendingFuture startWork() {
            return future;
        }
    }
}
