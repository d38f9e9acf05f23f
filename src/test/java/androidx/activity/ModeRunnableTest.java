/*
 * Robolectric tests that build ModeRunnable from a target and a mode number and check the effect
 * each mode has on its target: the activity, reporter and dialog modes, the stored-locale sync
 * mode, and the queue, sync, preference and intent modes. Each runnable is run directly on the
 * test thread, so its effects are asserted as soon as run returns.
 */
package androidx.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.LocaleManager;
import android.content.*;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.app.AppCompatDelegate;
import callbacks.PreImeListener;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import localestore.LocaleStorage;
import messagingservice.IntentTaskHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import prefs.PrefsQueue;
import queues.TaskQueue;
import scheduling.TaskHost;
import sync.SyncTask;

@RunWith(RobolectricTestRunner.class)
public class ModeRunnableTest {
    /**
     * Counts calls instead of doing the real work, so the menu and recreate modes can be checked
     * without restarting the activity.
     */
    public static class CountingActivity extends ComponentActivity {
        int menus;
        int recreates;
        @Override public void invalidateOptionsMenu() { menus++; }
        @Override public void recreate() { recreates++; }
    }

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void activityDialogAndReporterModes() {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        // Mode 0 invalidates the options menu and mode 4 recreates; counters of 1 show that each
        // call happened exactly once.
        new ModeRunnable(activity, 0).run();
        new ModeRunnable(activity, 4).run();
        assertEquals(1, activity.menus);
        assertEquals(1, activity.recreates);

        int[] reported = new int[1];
        // Mode 1 makes the reporter call its lambda once.
        new ModeRunnable(new FullyDrawnReporter(() -> reported[0]++), 1).run();
        assertEquals(1, reported[0]);

        ComponentDialog dialog = new ComponentDialog(activity);
        dialog.show();
        // Mode 2 on a showing dialog leaves it dismissed.
        new ModeRunnable(dialog, 2).run();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedLocalesAreSyncedOnce() throws Exception {
        new AppCompatDelegateImpl(app);
        // Writes the stored locale list that mode 3 copies into the platform LocaleManager.
        try (FileOutputStream out = app.openFileOutput(LocaleStorage.FILE, 0)) { out.write("fr,de-DE".getBytes()); }
        new ModeRunnable(app, 3).run();
        LocaleManager manager = app.getSystemService(LocaleManager.class);
        assertEquals("fr,de-DE", manager.getApplicationLocales().toLanguageTags());
        // 1 is PackageManager.COMPONENT_ENABLED_STATE_ENABLED, so the sync also enables the
        // metadata holder service.
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService")));
        assertTrue(AppCompatDelegate.isFrameworkSyncChecked);
        // A second run with different stored locales leaves fr,de-DE in place, since the framework
        // sync check is already marked done.
        try (FileOutputStream out = app.openFileOutput(LocaleStorage.FILE, 0)) { out.write("ja".getBytes()); }
        new ModeRunnable(app, 3).run();
        assertEquals("fr,de-DE", manager.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void queueSyncPreferenceAndIntentModes() {
        ArrayList<Runnable> posted = new ArrayList<>();
        TaskHost host = new TaskHost(new TaskQueue(posted::add));
        // Mode 9 posts a PreImeListener through the queue's callback into posted.
        new ModeRunnable(host, 9).run();
        assertTrue(posted.get(0) instanceof PreImeListener);

        SyncTask task = new SyncTask(() -> {});
        // Mode 10 runs the task once, and not as a retry.
        new ModeRunnable(task, 10).run();
        assertEquals(1, task.runs);
        assertFalse(task.lastWasRetry);

        SharedPreferences preferences = app.getSharedPreferences("queue", 0);
        PrefsQueue queue = new PrefsQueue(preferences, "topics", ",");
        ((ArrayDeque) queue.items).add("a");
        ((ArrayDeque) queue.items).add("b");
        // Mode 11 writes the queue items, each followed by the separator, so the last item gets
        // one too: a,b,.
        new ModeRunnable(queue, 11).run();
        assertEquals("a,b,", preferences.getString("topics", null));

        IntentTaskHolder holder = new IntentTaskHolder(new Intent("com.google.firebase.MESSAGING_EVENT"));
        // Mode 12 runs twice on the same holder; the task still ends successful, so the second
        // completion does not throw.
        new ModeRunnable(holder, 12).run();
        new ModeRunnable(holder, 12).run();
        assertTrue(holder.completionSource.getTask().isSuccessful());
    }
}
