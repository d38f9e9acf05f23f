/*
 * Shows the launch screen, gives the base class a launch task through pendingRunnable, and starts
 * a bundle scan on one background thread.
 */
package jp.co.mellenex.prime;

import android.os.Bundle;

import app.input.BundleScanner;

import activity.tasks.LaunchActivityTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.mellenex.app_base.BaseLaunchActivity;

import common.BundleScanTask;

public class LaunchActivity extends BaseLaunchActivity {
    static public final int initialState = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lunch_screen);

        pendingRunnable = new LaunchActivityTask(this, initialState);

        BundleScanner scanner = new BundleScanner(this);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The shutdown below refuses further tasks but still lets this already-submitted scan run.
        executor.submit(new BundleScanTask(scanner, 0));
        // The thread ends once the scan is done.
        executor.shutdown();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
