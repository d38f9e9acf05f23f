/*
 * A dedicated loop thread that drives the native engine through messages on the surface view's
 * communicator. The public flags and pendingTasks are read under this thread's own monitor, so
 * other code must change them while holding it and call notifyAll to wake the loop from wait. On
 * each pass the loop runs queued tasks, blocks while the surface is missing, hidden or zero-sized,
 * and turns flag changes into Window.Open, Show, Hide, Resize and Close messages. After releasing
 * the monitor it sends one Window.Idle frame under idleLock and sleeps to keep near fps frames per
 * second. quit ends the loop and waits for it.
 */
package app.input;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.view.DisplayCutout;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.app_base.RenderingEngineMainSurfaceView;

public final class RenderThread extends Thread {
    public final RenderingEngineMainSurfaceView surfaceView;
    /**
     * A raw FIFO of Runnables. The loop removes them from the front and runs them on this thread
     * at the start of each pass.
     */
    public final ArrayList pendingTasks = new ArrayList();
    public boolean quitRequested = false;
    /**
     * The loop sets this while blocked without a surface. When surfaceReady is true again it sends
     * Window.Open and clears the flag.
     */
    public boolean surfaceClosed = false;
    /**
     * A one-shot flag. The loop consumes it to send Show or Hide and then clears it.
     */
    public boolean visibilityChanged = false;
    /**
     * A one-shot flag, cleared after Window.Open or Window.Resize, or dropped if no window has
     * been opened yet. While sizeValid is false it also lets the loop pass the blocking check.
     */
    public boolean resizeRequested = false;
    public boolean visible = false;
    public boolean sizeValid = false;
    public boolean surfaceReady = false;
    /**
     * width and height feed every window event as both window and framebuffer size. Idle frames
     * run only while both are positive.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Remembers whether Show was the last message sent, so Show and Hide each go out once per
     * change.
     */
    public Boolean windowShown = false;
    /**
     * A value of 2 turns off cutout insets, so Window.Adjust reports zeros.
     */
    public int displayMode = 0;
    /**
     * Held for the idle message and the frame sleep, so any code that takes this lock waits until
     * the current frame finishes.
     */
    public final Object idleLock = new Object();
    /**
     * Sets the frame budget as 1000 / fps milliseconds: 60 gives about 16.67 ms.
     */
    public int fps = 60;
    
    public RenderThread(RenderingEngineMainSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
    
    /**
     * Setting the flag under the monitor and calling notifyAll wakes a loop blocked in wait. join
     * then blocks until run returns, so a call from the render thread itself would wait forever.
     * An interrupt restores the flag and returns without waiting.
     */
    public final void quit() {
        synchronized (this) {
            this.quitRequested = true;
            this.notifyAll();
        }
        try {
            this.join();
        } catch (InterruptedException ex) {
            // Restore interrupted state
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends Window.Adjust with cutout insets converted from pixels to view units by dividing by
     * the view scale. For example, a top inset of 96 px at scaleY 2.0 reports 48. Below Android Q,
     * without a context, with displayMode 2, without a cutout or with a non-positive scale, all
     * four values are 0 but are still sent.
     */
    public final void reportSafeArea() {
        int safeLeft = 0, safeTop = 0, safeRight = 0, safeBottom = 0;
        float scaleX = surfaceView.getScaleX();
        float scaleY = surfaceView.getScaleY();
        
        if (surfaceView.context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowManager wm = (WindowManager)surfaceView.context.getSystemService(Context.WINDOW_SERVICE);
            Boolean applySafeArea = true;
            int orientation = surfaceView.context.getResources().getConfiguration().orientation;
            if (displayMode == 2) {
                applySafeArea = false;
            }
            if (applySafeArea) {
                DisplayCutout cutout = null;
                // Android R and later read the cutout from the current window metrics. Android Q
                // falls back to the default display's cutout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    cutout = wm.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
                } else {
                    cutout = wm.getDefaultDisplay().getCutout();
                }
                if (cutout != null && scaleX > 0 && scaleY > 0) {
                    safeLeft = (int)((float)cutout.getSafeInsetLeft() / scaleX);
                    safeTop = (int)((float)cutout.getSafeInsetTop() / scaleY);
                    safeRight = (int)((float)cutout.getSafeInsetRight() / scaleX);
                    safeBottom = (int)((float)cutout.getSafeInsetBottom() / scaleY);
                }
            }
        }
        if(surfaceView.communicator != null){
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("safe_area_l", String.valueOf(safeLeft));
            map.put("safe_area_t", String.valueOf(safeTop));
            map.put("safe_area_r", String.valueOf(safeRight));
            map.put("safe_area_b", String.valueOf(safeBottom));
            surfaceView.communicator.sendMessageWithMap("Window.Adjust", map);
        }
    }

    /**
     * The flag is cleared even when no communicator exists, so a later Show will still be sent.
     */
    public final void hideWindow() {
        if (windowShown) {
            if (surfaceView.communicator != null) {
                surfaceView.communicator.sendMessage2("Window.Hide");
            }

            windowShown = false;
        }
    }
    
    /**
     * Takes a native window reference and an activity reference, sends them as numeric handles
     * with the size, then releases both right after the send. The receiver can therefore rely on
     * them only during sendMessageWithMap, unless it takes its own references.
     */
    public final void sendWindowEvent(String eventName){
        BaseApplication application = (BaseApplication)surfaceView.context.getApplicationContext();
        long nativeWindowPtr = application.getNativeWindowPtrAndAcquireReference(surfaceView.getHolder().getSurface());
        long contextPtr = application.getActivityObjectAndAddReference(surfaceView.activity);
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        map.put("fb_width", String.valueOf(width));
        map.put("fb_height", String.valueOf(height));
        
        map.put("window_handle", String.valueOf(nativeWindowPtr));
        map.put("context_handle", String.valueOf(contextPtr));
        
        surfaceView.communicator.sendMessageWithMap(eventName, map);

        application.removeActivityObjectReference(surfaceView.activity, contextPtr);
        application.releaseNativeWindowPtrReference(nativeWindowPtr);
    }
    
    @Override
    public final void run() {
        // Foreground priority keeps frame timing close to the app's UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        double nowMSec;
        // Times are kept as double milliseconds from nanoTime, so fractions of a millisecond
        // survive.
        double lastMSec = System.nanoTime() / 1000000.0;
        double elapsedMSec;
        // whether Window.Open has been sent for the current surface
        boolean windowOpened = false;

        while (!quitRequested) {
            Runnable task;
            int fb_width;
            int fb_height;
            
            synchronized (this) {
                // run queued tasks
                for(;;){
                    // Java monitors are reentrant, so taking this lock again inside the outer
                    // block does not deadlock.
                    synchronized(this){
                        if(this.pendingTasks.size() > 0){
                            task = (Runnable)this.pendingTasks.remove(0);
                        } else {
                            task = null;
                        }
                    }
                    if(task == null)break;

                    // Tasks run while the monitor is held, so a task that waits for another thread
                    // needing this lock would stall the loop.
                    task.run();
                }

                // check condition of blocking
                for (;;) {
                    if (this.quitRequested) break;
                    boolean blockUntilSurfaceReady = false;
                    // Blocks when hidden, without a surface, or at zero size. The exception is a
                    // pending resize while sizeValid is false, which breaks out so the resize path
                    // runs. For example, width 0, sizeValid false and resizeRequested true gets
                    // through, but the idle step then skips because the width is not positive.
                    if (this.visible == false || this.surfaceReady == false || this.width <= 0 || this.height <= 0) {
                        if (this.sizeValid == false && this.resizeRequested) {
                            break;
                        }
                        blockUntilSurfaceReady = true;
                    }
                    if (!blockUntilSurfaceReady) {
                        break;
                    } else {
                        // When the surface first disappears, the loop sends Close only if Open was
                        // sent, then marks the surface closed. Later wakeups while still closed
                        // handle only visibility changes. notifyAll wakes threads waiting for the
                        // loop to acknowledge.
                        if (this.surfaceReady == false) {
                            if (this.surfaceClosed == false) {
                                if (windowOpened) {
                                    surfaceView.communicator.sendMessage2("Window.Close");
                                    windowOpened = false;
                                }

                                this.surfaceClosed = true;
                            } else if (this.visibilityChanged) {
                                if (this.visible != true) {
                                    hideWindow();
                                }

                                this.visibilityChanged = false;
                            }

                            this.notifyAll();
                        } else if (this.visibilityChanged) {
                            if (this.visible != true) {
                                hideWindow();
                            }

                            this.visibilityChanged = false;
                            this.notifyAll();
                        }
                        try {
                            // wait releases the monitor until notified. continue then re-checks
                            // every condition, so a wakeup that changed nothing simply blocks
                            // again.
                            this.wait();
                        } catch(InterruptedException ex) {
                            Thread.currentThread().interrupt();
                        }
                        continue;
                    }
                }

                // A quit seen here returns without sending Window.Close.
                if (quitRequested) {
                    return;
                } else {
                    // Copying the size under the lock gives the idle step a consistent pair after
                    // the monitor is released.
                    fb_width = this.width;
                    fb_height = this.height;
                    // Window.Open
                    if (this.surfaceClosed && this.surfaceReady) {
                        surfaceView.getHolder().getSurface();
                        sendWindowEvent("Window.Open");
                        this.resizeRequested = false;

                        if (!windowShown) {
                            if (surfaceView.communicator != null) {
                                surfaceView.communicator.sendMessage2("Window.Show");
                            }
                            windowShown = true;
                        }
                        reportSafeArea();
                        surfaceClosed = false;
                        windowOpened = true;
                    }
                    if (visibilityChanged) {
                        if (visible) {
                            if (!windowShown) {
                                if (surfaceView.communicator != null) {
                                    surfaceView.communicator.sendMessage2("Window.Show");
                                }
                                windowShown = true;
                            }
                        } else {
                            hideWindow();
                        }
                        visibilityChanged = false;
                    }
                    // Window.Resize
                    if (resizeRequested) {
                        if (windowOpened) {
                            surfaceView.getHolder().getSurface();
                            sendWindowEvent("Window.Resize");
                            reportSafeArea();
                        }
                        resizeRequested = false;
                    }
                }
            }

            // Idle runs outside the thread's monitor, so other threads can change flags and post
            // tasks during a frame.
            synchronized(idleLock) {
                if (fb_width > 0 && fb_height > 0) {
                    nowMSec = System.nanoTime() / 1000000.0;
                    elapsedMSec = nowMSec - lastMSec;

                    HashMap<String,String> map = new HashMap<String,String>();
                    // Sends seconds since the previous idle frame started. A 16.7 ms gap gives
                    // 0.0167. lastMSec advances only here, so the first frame after a blocked
                    // period includes the whole time blocked.
                    map.put("time", String.valueOf(elapsedMSec / 1000.0));
                    map.put("paused", String.valueOf(0));   // FALSE
                    surfaceView.communicator.sendMessageWithMap("Window.Idle", map);

                    // sleep for the rest of the frame
                    elapsedMSec = System.nanoTime() / 1000000.0 - nowMSec;

                    try {
                        // The sleep fills out the frame budget. At 60 fps, a 5 ms idle call sleeps
                        // (long)11.67, which is 11 ms. An idle call longer than the budget does
                        // not sleep.
                        double sleepTime = (1.0 * 1000 / fps);
                        if (elapsedMSec < sleepTime) {
                            Thread.sleep((long) (sleepTime - elapsedMSec));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Storing the frame's start time makes the next delta measure from start to
                    // start, with the sleep included.
                    lastMSec = nowMSec;
                }
            }
        }
    }
}
