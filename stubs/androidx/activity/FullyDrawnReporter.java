// Stand-in for androidx.activity's fully-drawn reporter: reports once, when no reporter is left.
package androidx.activity;

public final class FullyDrawnReporter {
    public final Object lock = new Object();
    public final Runnable callback;
    public int reporterCount;
    public boolean reportedFullyDrawn;

    public FullyDrawnReporter(Runnable callback) {
        this.callback = callback;
    }

    /** The posted report step. */
    public static void reportIfNoReporters(FullyDrawnReporter reporter) {
        synchronized (reporter.lock) {
            if (reporter.reporterCount == 0 && !reporter.reportedFullyDrawn) {
                reporter.callback.run();
                reporter.reportedFullyDrawn = true;
            }
        }
    }
}
