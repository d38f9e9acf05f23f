// Stand-in for androidx.activity's fully-drawn reporter: reports once, when no reporter is left.
package androidx.activity;

public final class k_2 {
    public final Object lock = new Object();
    public final Runnable callback;
    public int reporterCount;
    public boolean reportedFullyDrawn;

    public k_2(Runnable callback) {
        this.callback = callback;
    }

    /** The posted report step. */
    public static void a(k_2 reporter) {
        synchronized (reporter.lock) {
            if (reporter.reporterCount == 0 && !reporter.reportedFullyDrawn) {
                reporter.callback.run();
                reporter.reportedFullyDrawn = true;
            }
        }
    }
}
