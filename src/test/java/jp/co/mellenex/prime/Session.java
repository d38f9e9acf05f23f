/*
 * Plays the Android and window-system side around NativeActivity, while StandInEngine records
 * every message the engine receives as a string. The order is start, then any number of post or
 * postWithData calls, each followed by settle, with waitFor, received and sent reading the record,
 * and finally stop. controller and activity are static, so one session exists at a time, and stop
 * must end it before the next start.
 */
package jp.co.mellenex.prime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import app.input.RenderThread;

import engine.StandInEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.mellenex.app_base.RenderingEngineMainSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs NativeActivity as Android and the window system would, with the stand-in engine on the
 * other side: the surface is created and sized, the render thread runs, and commands are posted
 * through the communicator as the engine posts them. A test class that extends it runs each test
 * in a session started before it, with the record cleared, and stopped after it.
 */
public class Session {
    /**
     * Set by start. stop sets it back to null, which is how a second stop knows there is nothing
     * left to end.
     */
    public static ActivityController<NativeActivity> controller;
    public static NativeActivity activity;

    @Before
    public void startSession() {
        start(null);
        // Clears after start so that Window.Open and the startup traffic stay out of the record a
        // test reads.
        clear();
    }

    @After
    public void stopSession() {
        stop();
    }

    /** Builds NativeActivity with the intent (null for none) and waits for Window.Open. */
    public static void start(Intent intent) {
        // Cleared before the build so the wait below can only match this start's Window.Open.
        StandInEngine.clear();
        controller = Robolectric.buildActivity(NativeActivity.class, intent).setup();
        activity = controller.get();
        giveSurface(1080, 1920);
        waitFor("Window.Open");
    }

    /** What the window system does when the surface appears or changes size. */
    public static void giveSurface(int width, int height) {
        RenderingEngineMainSurfaceView view = activity.getMainSurfaceView();
        SurfaceHolder holder = view.getHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
    }

    /** Waits up to five seconds for a message whose entry starts with the prefix. */
    public static void waitFor(String prefix) {
        // Checks the record, then sleeps 10 ms and runs the main looper, repeating until the
        // deadline. On timeout the error lists what did arrive, with Window.Idle left out.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String entry : StandInEngine.received()) {
                if (entry.startsWith(prefix)) {
                    return;
                }
            }
            pause(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("engine never received " + prefix + ": " + received());
    }

    public static void post(String message, String... keyValues) {
        StandInEngine.post(message, keyValues);
        settle();
    }

    public static void postWithData(String message, byte[] data, String... keyValues) {
        StandInEngine.postWithData(message, keyValues, data);
        settle();
    }

    /** Lets the render thread run its queued tasks and the main looper its posted ones. */
    public static void settle() {
        // Three rounds, so that work passing from the render thread to the main looper and back
        // also finishes. Each round waits up to five seconds for the queue to empty, reading it
        // under the thread's lock. It then gives 20 ms to the task in hand before running the main
        // looper.
        for (int round = 0; round < 3; round++) {
            RenderThread thread = activity.getMainSurfaceView().renderThread;
            long end = System.currentTimeMillis() + 5000;
            while (thread != null && thread.isAlive() && System.currentTimeMillis() < end) {
                synchronized (thread) {
                    if (thread.pendingTasks.isEmpty()) {
                        break;
                    }
                }
                pause(5);
            }
            pause(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Everything the engine received except the per-frame Window.Idle. */
    public static List<String> received() {
        List<String> list = new ArrayList<>();
        for (String entry : StandInEngine.received()) {
            if (!entry.startsWith("Window.Idle")) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Once the queued messages went out, each message named so (idle frames too), oldest first, as
     * key -> value in key order; values may hold spaces.
     */
    public static List<Map<String, String>> sent(String name) {
        settle();
        List<Map<String, String>> list = new ArrayList<>();
        for (String entry : StandInEngine.received()) {
            // Requiring a space after the name keeps one name from matching longer names that
            // begin with it.
            if (entry.equals(name) || entry.startsWith(name + " ")) {
                Map<String, String> map = new TreeMap<>();
                // Splits only at a space that is followed by a key and '='. So "X id=a b
                // result=true" gives id=a b and result=true. A bare name gives an empty map, and
                // pieces with no key before '=' are dropped.
                for (String pair : entry.substring(name.length()).trim().split(" (?=[A-Za-z0-9_.-]+=)")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        map.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                list.add(map);
            }
        }
        return list;
    }

    public static void clear() {
        StandInEngine.clear();
    }

    /** Pauses and destroys the activity, then quits the render thread as a window detach would. */
    public static void stop() {
        if (controller == null) {
            return;
        }
        // The thread is read before destroy and quit afterwards, as a window detach would end it.
        RenderThread thread = activity.getMainSurfaceView().renderThread;
        controller.pause().stop().destroy();
        if (thread != null) {
            thread.quit();
        }
        controller = null;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it; later sleeps then return at
            // once.
            Thread.currentThread().interrupt();
        }
    }
}
