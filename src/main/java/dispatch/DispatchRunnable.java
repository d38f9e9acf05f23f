/*
 * Runnable for the bundle extraction step, chosen by mode. Mode 0 writes the changed entries under
 * the canonical files path, posts the next step to the UI thread, and then keeps this thread
 * looping. Other modes return at once.
 */
package dispatch;

import android.os.Looper;

import androidx.activity.ModeRunnable;

import app.input.BundleExtractor;

import common.BundleScanTask;

/**
 * Mode 0 extracts the changed bundle entries into the files dir on a background thread, then hands
 * the extractor to the UI thread (ModeRunnable 15).
 */
public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DispatchRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BundleExtractor extractor = (BundleExtractor) target;
                // The extraction builds its progress dialog on this thread, and a dialog needs a
                // looper.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                extractor.extractChangedEntries(extractor.bundleAssetName,
                        BundleScanTask.canonicalFilesDir(extractor.activity));
                extractor.activity.runOnUiThread(new ModeRunnable(extractor, 15));
                // The dialog belongs to this thread: it loops so that the UI thread's dismiss is
                // carried out here.
                Looper.loop();
                // Reached only after the looper quits, because Looper.loop blocks until then.
                return;
            }
            default:
                return;
        }
    }
}
