package jp.co.mellenex.prime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import engine.StandInEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (run with: mvn -q test -Dtest=StartApp): Application, then
 * LaunchActivity, which unpacks the game data and opens NativeActivity, whose window surface is
 * then given; prints what the stand-in engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to ten seconds, running the main looper each time so that
        // posted steps can complete.
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launch).getNextStartedActivity();
        }
        System.out.println("LaunchActivity opened: " + (next == null ? "nothing" : next.getComponent().getClassName())
                + ", finished: " + launch.isFinishing());
        // With no started activity the test just ends; it passes either way.
        if (next == null) {
            return;
        }
        Session.start(next);
        // Gives the render thread 300 ms to produce frames before the record is read.
        Thread.sleep(300);
        int idle = 0;
        for (String entry : StandInEngine.received()) {
            if (entry.startsWith("Window.Idle")) {
                idle++;
            } else {
                System.out.println("engine received: " + entry);
            }
        }
        System.out.println("engine received: Window.Idle x " + idle);
        Session.stop();
    }
}
