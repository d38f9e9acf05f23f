/*
 * Covers three stages of the app. First, the Application sets up analytics and Adjust. Second, the
 * launch screen copies and unpacks bundled assets before handing over to NativeActivity. Third,
 * the engine session exchanges window, frame-rate, memory and shutdown messages. The session tests
 * use Session's static start, post, waitFor, received and sent, and tearDown stops the session
 * after each test. BundleLaunchActivity lets one test supply its own asset archive by overlaying
 * an extra APK on the activity's resources.
 */
package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import app.input.BundleScanner;

import broadcast.LocalBroadcaster;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.LogLevel;

import common.BundleScanTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.mellenex.app_base.BaseLaunchActivity;
import jp.co.mellenex.app_base.RenderingEngineMainSurfaceView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Application start, launch screen unpacking, engine session.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void applicationBuildsAnalyticsAndAdjustAndTracksLifecycle() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ThinkingAnalyticsSDK ta = app.analytics;
        // Server URL and token are compared against the app's own string resources, so the test
        // follows whatever those resources hold.
        assertEquals(app.getString(R.string.thinking_data_server), ta.config.serverUrl);
        assertEquals(app.getString(R.string.thinking_data_token), ta.config.token);
        // The client is expected to have three automatic tracking kinds enabled.
        assertEquals(3, ta.autoTrack.size());
        assertEquals(LogLevel.SUPRESS, Adjust.config.logLevel);
        // All three Adjust listeners must be set: event success, event failure and deep-link
        // response.
        assertTrue(Adjust.config.onEventTrackingSucceededListener != null
                && Adjust.config.onEventTrackingFailedListener != null && Adjust.config.onDeeplinkResponseListener != null);
        assertTrue(app.deepLinkState != null);

        // The lifecycle tracker tells Adjust about every activity's resume and pause.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup drives the activity to resumed, which turns the Adjust flag on, and pausing turns
        // it off again.
        assertTrue(Adjust.resumed);
        controller.pause();
        assertFalse(Adjust.resumed);

        // Counting first skips events recorded during startup, so the new event is expected at
        // exactly the old size as its index.
        int before = ta.events.size();
        app.trackEvent("kept", new JSONObject().put("n", 1));
        assertEquals(before + 1, ta.events.size());
        assertEquals("kept", ta.events.get(before).getString("name"));
        assertEquals(1, ta.events.get(before).getJSONObject("properties").getInt("n"));
    }

    @Test
    public void launchCopiesAssetsExtractsOnlyChangedEntriesAndOpensNativeActivity() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Same size as the bundle's "alpha\n", so it counts as unchanged and is kept as it is.
        write(new File(files, "data/a.txt"), "ALPHA\n");
        // The seeded b.txt holds 3 bytes against the bundle's 5-byte beta line. The sizes differ,
        // so this file is rewritten.
        write(new File(files, "data/b.txt"), "old");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        // The handover arrives asynchronously. The loop alternates 20 ms sleeps with draining the
        // main looper until an activity is started or ten seconds pass. A timeout leaves next null
        // and fails on the following line.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launch).getNextStartedActivity();
        }
        assertEquals(NativeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // The copied config lives under the [bundle_copy] directory. version.txt holds the
        // bundle's version line.
        assertEquals("copied file one", read(new File(files, "[bundle_copy]/config.txt")).trim());
        assertEquals("ALPHA\n", read(new File(files, "data/a.txt")));
        assertEquals("beta\n", read(new File(files, "data/b.txt")));
        assertEquals("version 1\n", read(new File(files, "version.txt")));
    }

    /** A launch screen whose assets hold a bundle.zip given by the test, on top of the app's own. */
    public static class BundleLaunchActivity extends BaseLaunchActivity {
        /**
         * Set by the test before the activity is built, and read when getResources first runs.
         */
        static File apk;
        Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                try {
                    Resources base = super.getResources();
                    AssetManager.Builder builder = new AssetManager.Builder();
                    for (ApkAssets assets : base.getAssets().getApkAssets()) {
                        builder.addApkAssets(assets);
                    }
                    AssetManager am = builder.addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
                    resources = new Resources(am, base.getDisplayMetrics(), base.getConfiguration());
                } catch (Exception e) {
                    // getResources cannot declare checked exceptions, so a failure to load the
                    // extra APK is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
            return resources;
        }
    }

    @Test
    public void bundleEntryEscapingTheFilesDirIsRefused() throws Exception {
        File dir = Files.createTempDirectory("bundle").toFile();
        BundleLaunchActivity.apk = new File(dir, "evil.apk");
        // The inner archive holds one ordinary entry and one whose name climbs out of the target
        // directory.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ok.txt"));
            out.write("fine".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../x"));
            out.write("escaped".getBytes(StandardCharsets.UTF_8));
        }
        try (ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(BundleLaunchActivity.apk))) {
            ZipEntry entry = new ZipEntry("assets/bundle.zip");
            // The bundle is stored uncompressed. ZipOutputStream requires size and CRC to be set
            // on a STORED entry before putNextEntry, otherwise it throws.
            entry.setMethod(ZipEntry.STORED);
            byte[] bytes = zip.toByteArray();
            entry.setSize(bytes.length);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(bytes);
            entry.setCrc(crc.getValue());
            apk.putNextEntry(entry);
            apk.write(bytes);
        }
        BundleLaunchActivity activity = Robolectric.buildActivity(BundleLaunchActivity.class).setup().get();
        // Replacing the pending runnable makes any continuation of the launch after the refusal
        // fail the test.
        activity.pendingRunnable = () -> fail("the launch went on after a refused bundle");
        BundleScanner scanner = new BundleScanner(activity);
        try {
            // The scan task runs on the test thread so that its SecurityException surfaces here.
            new BundleScanTask(scanner, 0).run();
            fail("an entry escaping the files dir was accepted");
        } catch (SecurityException expected) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(activity.getFilesDir().getParentFile(), "x").exists());
        // Neither the escaping entry nor the ordinary entry before it is left on disk, so nothing
        // from the refused bundle remains.
        assertFalse(new File(activity.getFilesDir(), "ok.txt").exists());
    }

    @Test
    public void engineSessionRunsWindowLifecycleFpsTrimAndShutdown() throws Exception {
        // A null intent starts the engine activity without a deep link. Waiting for the first
        // Window.Idle lets the startup messages arrive before they are inspected.
        Session.start(null);
        NativeActivity activity = Session.activity;
        Session.waitFor("Window.Idle");
        List<String> got = Session.received();
        assertTrue(got.toString(), got.indexOf("entryApplication") >= 0);
        Map<String, String> open = Session.sent("Window.Open").get(0);
        // Window.Open reports the 1080 by 1920 portrait size. The native window and context
        // handles must be nonzero.
        assertEquals("1080", open.get("width"));
        assertEquals("1920", open.get("fb_height"));
        assertNotEquals("0", open.get("window_handle"));
        assertNotEquals("0", open.get("context_handle"));
        int show = got.indexOf("Window.Show");
        // Window.Show must come after Window.Open. The trailing space keeps the match from hitting
        // other names that merely start with Window.Open.
        assertTrue(got.toString(), show > 0 && got.subList(0, show).toString().contains("Window.Open "));
        assertEquals("0", Session.sent("Window.Adjust").get(0).get("safe_area_l"));

        RenderingEngineMainSurfaceView view = activity.getMainSurfaceView();
        SurfaceHolder holder = view.getHolder();
        Session.clear();
        // A 1920 by 1080 surface yields Window.Resize with the new width, then Window.Adjust.
        // Pausing adds Window.Hide, giving exactly three messages in that order.
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        Session.waitFor("Window.Resize");
        Session.controller.pause();
        got = Session.received();
        assertEquals(got.toString(), 3, got.size());
        assertEquals("1920", Session.sent("Window.Resize").get(0).get("width"));
        assertTrue(got.get(1).startsWith("Window.Adjust"));
        assertEquals("Window.Hide", got.get(2));

        Session.clear();
        // The rate change is posted while paused, and frames after resume are expected to follow
        // it.
        Session.post("Fps.Change", "fps", "30");
        Session.controller.resume();
        Session.waitFor("Window.Show");
        // At 30 fps, 400 ms leaves room for about twelve frames, so requiring five is a loose
        // bound.
        Thread.sleep(400);
        // At 30 fps each frame after the first two starts at least 1000/30 ms (less the truncated
        // sleep) after the last.
        List<Map<String, String>> idle = Session.sent("Window.Idle");
        assertTrue("idle frames: " + idle, idle.size() >= 5);
        // The first two frames are not held to the bound. Here 1000/30 is 33.3 ms, and the 0.032 s
        // floor sits 1.3 ms below it.
        for (Map<String, String> frame : idle.subList(2, idle.size())) {
            assertTrue(frame.toString(), Double.parseDouble(frame.get("time")) >= 0.032);
        }

        Session.clear();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // RUNNING_LOW produces DeviceMemory.Low and RUNNING_CRITICAL adds nothing. Destroying the
        // surface produces Window.Close.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        view.surfaceDestroyed(holder);
        assertEquals(List.of("DeviceMemory.Low", "Window.Close"), Session.received());

        Session.clear();
        Session.stop();
        List<String> end = Session.received();
        // Shutdown must report exitApplication and then terminate, in that order.
        assertTrue(end.toString(), end.indexOf("exitApplication") >= 0 && end.indexOf("terminate") > end.indexOf("exitApplication"));
        // Both receiver registrations end with the activity.
        assertFalse(LocalBroadcaster.getInstance(activity).receivers.containsKey(activity.configReceiver));
        // The system receiver for configuration changes is unregistered along with the local one.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_CONFIGURATION_CHANGED)));
    }

    /**
     * Parent directories are made first so that files under data/ can be seeded before the launch
     * screen runs.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
