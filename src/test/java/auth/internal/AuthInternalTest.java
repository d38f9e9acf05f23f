/*
 * Tests auth helpers under Robolectric. The cases are clearing stored sign-in state, cancelling a
 * queued refresh when the app returns to the foreground, opening a sign-in URI in a browser or
 * recording that none exists, and turning a site-key result into a client task. Each test builds
 * its subjects against the Robolectric application. It checks effects through shadows, preference
 * files and public fields rather than return values.
 */
package auth.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import androidx.fragment.app.ModeHelper;
import com.google.android.gms.internal.firebase_auth_api.zzacl;
import com.google.android.gms.internal.firebase_auth_api.zzafn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.firebase.auth.internal.GenericIdpActivity;
import com.google.firebase.auth.internal.RecaptchaActivity;
import common.AppInstance;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import runtime.RuntimeRegistry;

@RunWith(RobolectricTestRunner.class)
public class AuthInternalTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sessionAndProcessDeathStoresAreCleared() {
        SharedPreferences session = BrowserSessionStore.getSessionPreferences(app, "abc");
        session.edit().putString("a", "1").commit();
        BrowserSessionStore.clearAll(session);
        // The file name is a fixed prefix plus the key given to getSessionPreferences. Reading
        // that file straight from the application therefore confirms that clearAll emptied the
        // same store.
        assertTrue(app.getSharedPreferences("com.google.firebase.auth.internal.browserSignInSessionStore.abc", 0).getAll().isEmpty());

        SharedPreferences saved = app.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper", 0);
        saved.edit().putString("op", "x").commit();
        // The preferences are seeded under a name the test spells out itself, so this check holds
        // only while the helper clears a file of that exact name.
        ProcessDeathHelper.INSTANCE.clearSavedState(app);
        assertTrue(saved.getAll().isEmpty());
        assertNotNull(RuntimeRegistry.instance);
    }

    @Test
    public void returningToForegroundCancelsPendingRefresh() {
        LifecycleWatcher watcher = new LifecycleWatcher(new AppInstance(app, "[DEFAULT]"));
        RecaptchaHelper helper = watcher.helper;
        // A refresh is queued one second ahead so that something is pending when the app goes to
        // the background and comes back.
        helper.handler.postDelayed(helper.refreshTask, 1000);
        // TRIM_MEMORY_UI_HIDDEN marks the app as backgrounded. Starting an activity then brings it
        // back to the foreground, which is expected to remove the queued refresh.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Robolectric.buildActivity(Activity.class).setup();
        // Two seconds of idling passes the one-second delay, so a refresh that had not been
        // removed would already have run and raised refreshCount.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, helper.refreshCount);
    }

    @Test
    public void onCompleteOpensBrowserOrReportsNoViewer() {
        Uri uri = Uri.parse("https://example.test/flow");
        RecaptchaActivity recaptcha = Robolectric.buildActivity(RecaptchaActivity.class).create().get();
        // No activity handles ACTION_VIEW at this point, so instead of starting a browser the
        // handler records a failure naming the activity kind and the tenant.
        new RecaptchaTabHandler(0, recaptcha, "t1").onComplete(Tasks.forResult(uri));
        assertTrue(zzacl.failures.contains("RecaptchaActivity t1"));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // Registering a resolver for ACTION_VIEW gives the handler a browser to open for the next
        // call.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), browser);
        GenericIdpActivity idp = Robolectric.buildActivity(GenericIdpActivity.class).create().get();
        // Mode 1 with a GenericIdpActivity takes the browser path, and the started intent is taken
        // from that activity's shadow.
        new RecaptchaTabHandler(1, idp, "t2").onComplete(Tasks.forResult(uri));
        Intent started = shadowOf(idp).getNextStartedActivity();
        assertEquals(uri, started.getData());
        assertEquals("t2", started.getStringExtra(Browser.EXTRA_APPLICATION_ID));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        // With a Custom Tabs provider the tab is kept off the back stack too.
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService"), tabs);
        new RecaptchaTabHandler(1, idp, "t2").onComplete(Tasks.forResult(uri));
        started = shadowOf(idp).getNextStartedActivity();
        assertEquals(uri, started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void thenCreatesClientOnlyForFourPartSiteKey() {
        ModeHelper cache = new ModeHelper(0);
        cache.a = new HashMap();
        cache.c = new AppInstance(app, "[DEFAULT]");
        // The handler gets the ModeHelper in place of an activity. The tenant string is the key
        // under which the created client task is expected to appear.
        RecaptchaTabHandler handler = new RecaptchaTabHandler(0, cache, "tenant");

        // A key shaped projects/p1/keys/k1 splits into four slash-separated parts, and the last
        // part, k1, becomes the client's site key.
        Task client = (Task) handler.then(Tasks.forResult(new zzafn("projects/p1/keys/k1")));
        assertEquals("k1", ((RecaptchaTasksClient) client.getResult()).siteKey);
        assertSame(client, ((HashMap) cache.a).get("tenant"));

        // A three-part key is rejected with an exception whose message quotes the whole key.
        Task bad = (Task) handler.then(Tasks.forResult(new zzafn("projects/p1/k1")));
        assertEquals("Invalid siteKey format projects/p1/k1", bad.getException().getMessage());
        Task none = (Task) handler.then(Tasks.forResult(new zzafn("")));
        // An empty key also fails, with a RecaptchaException. A failed input task passes its own
        // exception through unchanged.
        assertTrue(none.getException() instanceof RecaptchaException);
        Task failed = (Task) handler.then(Tasks.forException(new IllegalStateException("offline")));
        assertEquals("offline", failed.getException().getMessage());
    }
}
