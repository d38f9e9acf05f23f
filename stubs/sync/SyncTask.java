// Stand-in for the messaging library's sync task: execute runs its work under the shared lock and counts the runs.
package sync;

public final class SyncTask {
    public static final Object LOCK = new Object();

    public final Runnable work;
    public int runs;
    public boolean lastWasRetry;

    public SyncTask(Runnable work) {
        this.work = work;
    }

    public void execute(boolean retry) {
        synchronized (LOCK) {
            runs++;
            lastWasRetry = retry;
            work.run();
        }
    }
}
