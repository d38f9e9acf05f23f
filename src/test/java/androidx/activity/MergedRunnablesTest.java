package androidx.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.LocaleManager;
import android.content.*;
import androidx.appcompat.app.E_2;
import androidx.appcompat.app.r_2;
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
public class MergedRunnablesTest {
    public static class CountingActivity extends j_2 {
        int menus;
        int recreates;
        @Override public void invalidateOptionsMenu() { menus++; }
        @Override public void recreate() { recreates++; }
    }

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void activityDialogAndReporterModes() {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        new b_2(activity, 0).run();
        new b_2(activity, 4).run();
        assertEquals(1, activity.menus);
        assertEquals(1, activity.recreates);

        int[] reported = new int[1];
        new b_2(new k_2(() -> reported[0]++), 1).run();
        assertEquals(1, reported[0]);

        o_2 dialog = new o_2(activity);
        dialog.show();
        new b_2(dialog, 2).run();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedLocalesAreSyncedOnce() throws Exception {
        new E_2(app);
        try (FileOutputStream out = app.openFileOutput(LocaleStorage.FILE, 0)) { out.write("fr,de-DE".getBytes()); }
        new b_2(app, 3).run();
        LocaleManager manager = app.getSystemService(LocaleManager.class);
        assertEquals("fr,de-DE", manager.getApplicationLocales().toLanguageTags());
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService")));
        assertTrue(r_2.f);
        try (FileOutputStream out = app.openFileOutput(LocaleStorage.FILE, 0)) { out.write("ja".getBytes()); }
        new b_2(app, 3).run();
        assertEquals("fr,de-DE", manager.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void queueSyncPreferenceAndIntentModes() {
        ArrayList<Runnable> posted = new ArrayList<>();
        TaskHost host = new TaskHost(new TaskQueue(posted::add));
        new b_2(host, 9).run();
        assertTrue(posted.get(0) instanceof PreImeListener);

        SyncTask task = new SyncTask(() -> {});
        new b_2(task, 10).run();
        assertEquals(1, task.runs);
        assertFalse(task.lastWasRetry);

        SharedPreferences preferences = app.getSharedPreferences("queue", 0);
        PrefsQueue queue = new PrefsQueue(preferences, "topics", ",");
        ((ArrayDeque) queue.items).add("a");
        ((ArrayDeque) queue.items).add("b");
        new b_2(queue, 11).run();
        assertEquals("a,b,", preferences.getString("topics", null));

        IntentTaskHolder holder = new IntentTaskHolder(new Intent("com.google.firebase.MESSAGING_EVENT"));
        new b_2(holder, 12).run();
        new b_2(holder, 12).run();
        assertTrue(holder.completionSource.getTask().isSuccessful());
    }
}
