/*
 * Surface view that drives a RenderThread by relaying surface and window events into that thread's
 * fields. Each callback sets flags such as surfaceReady, sizeValid, width and height under the
 * thread's monitor, then calls notifyAll so a waiting thread wakes; fps is guarded by idleLock
 * instead. The thread is quit on detach and replaced on the next attach by a fresh one carrying
 * layoutCutoutMode.
 */
package jp.co.mellenex.app_base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.input.RenderThread;

public class RenderingEngineMainSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {
    public Activity activity;
    public RenderThread renderThread;
    public final Context context;
    public NativeCommunicator communicator;
    public boolean needsRestart;
    public int layoutCutoutMode;

    /**
     * The thread made here is not started by this class. Only the one created on reattach is
     * started here, and only outside edit mode does a first thread exist.
     */
    public RenderingEngineMainSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.renderThread = null;
        this.activity = null;
        this.communicator = null;
        this.needsRestart = false;
        this.layoutCutoutMode = 0;
        this.context = context;
        if (!this.isInEditMode()) {
            SurfaceHolder holder = this.getHolder();
            holder.addCallback(this);
            this.renderThread = new RenderThread(this);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            if (this.renderThread != null) {
                this.renderThread.quit();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // needsRestart is set only by onDetachedFromWindow. So the first attach keeps the
        // constructor's thread, and each later attach replaces the one that was quit.
        if (needsRestart) {
            this.renderThread = new RenderThread(this);
            // displayMode is set before start, so the new thread sees the saved cutout mode once
            // it runs.
            this.renderThread.displayMode = layoutCutoutMode;
            this.renderThread.start();
        }
        needsRestart = false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.renderThread != null) {
            synchronized (renderThread) {
                // Losing focus marks the size invalid, and regaining it marks it valid again.
                renderThread.sizeValid = hasFocus;
                renderThread.notifyAll();
            }
        }
    }

    public void setTargetFps(int fps) {
        if (renderThread != null) {
            // fps is guarded by idleLock, not by the thread monitor that the surface callbacks
            // use.
            synchronized (renderThread.idleLock) {
                renderThread.fps = fps;
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (this.renderThread != null) {
            synchronized (this.renderThread) {
                this.renderThread.width = width;
                this.renderThread.height = height;
                // resizeRequested flags that width and height are new. All three are set together
                // under the monitor before waking the thread.
                this.renderThread.resizeRequested = true;
                this.renderThread.notifyAll();
            }
        }

    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (this.renderThread != null) {
            synchronized (this.renderThread) {
                this.renderThread.surfaceReady = true;
                this.renderThread.notifyAll();
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (renderThread != null) {
            synchronized (this.renderThread) {
                this.renderThread.surfaceReady = false;
                this.renderThread.notifyAll();

                // Wait until the render thread has released the surface or ended
                do {
                    if (renderThread.surfaceClosed || !renderThread.isAlive()) {
                        return;
                    }

                    try {
                        this.renderThread.wait();
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored, and the loop then checks both exit
                        // conditions again.
                        Thread.currentThread().interrupt();
                    }
                } while (true);
            }
        }

    }

    @Override
    public final void onDetachedFromWindow() {
        if (this.renderThread != null) {
            this.renderThread.quit();
        }

        // Marks that the next attach must build and start a new thread, since the quit one is not
        // reused.
        this.needsRestart = true;
        super.onDetachedFromWindow();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stored here and applied only when onAttachedToWindow creates a replacement thread.
     */
    public void setLayoutCutoutMode(int mode) {
        this.layoutCutoutMode = mode;
    }
}
