/*
 * Runnable for the launch screen's background work, chosen by mode. Mode 0 scans the asset bundle
 * against the app's files directory on the current thread, then posts the next step to the UI
 * thread. canonicalFilesDir gives that directory as a canonical path, and the extraction step uses
 * the same method, so both steps compare against one path form.
 */
package common;

import android.content.Context;
import android.os.Looper;

import androidx.activity.ModeRunnable;

import app.input.BundleScanner;

import java.io.IOException;

/**
 * Background steps of the launch screen. Mode 0 scans the bundle against the files dir, then hands
 * the scanner to the UI thread (ModeRunnable 14).
 */
public final class BundleScanTask implements Runnable {
    public final int mode;
    public final Object target;

    public BundleScanTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BundleScanner scanner = (BundleScanner) target;
                // The scan builds its progress dialog on this thread, and a dialog needs a looper.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // The scan requires the canonical path; an entry escaping it throws out of here
                // and nothing is handed on.
                scanner.scanAssetZip(scanner.bundleAssetName, canonicalFilesDir(scanner.activity));
                // The UI step is posted only after the scan returns, so it always sees a finished
                // scan.
                scanner.activity.runOnUiThread(new ModeRunnable(scanner, 14));
                // The dialog belongs to this thread: it loops so that the UI thread's dismiss is
                // carried out here.
                Looper.loop();
                // Reached only after this thread's looper quits, because Looper.loop blocks until
                // then.
                return;
            }
            default:
                return;
        }
    }

    /**
     * The files dir in the canonical form the scanner and the extractor compare entry paths with.
     */
    public static String canonicalFilesDir(Context context) {
        try {
            return context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            // The checked IOException is wrapped, so callers need no throws clause and the failure
            // propagates as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
