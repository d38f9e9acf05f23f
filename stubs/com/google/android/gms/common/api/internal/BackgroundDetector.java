// Stand-in for Play services' background detector: tells listeners when the app comes to the
// foreground (an activity is resumed) or goes to the background (UI hidden).
package com.google.android.gms.common.api.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

public final class BackgroundDetector implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public static final BackgroundDetector INSTANCE = new BackgroundDetector();
    public final ArrayList<BackgroundStateChangeListener> listeners = new ArrayList<>();
    public boolean initialized;
    public boolean background;

    /** Registers the shared detector with the application once. */
    public static void initialize(Application application) {
        synchronized (INSTANCE) {
            if (!INSTANCE.initialized) {
                application.registerActivityLifecycleCallbacks(INSTANCE);
                application.registerComponentCallbacks(INSTANCE);
                INSTANCE.initialized = true;
            }
        }
    }

    public final void addListener(BackgroundStateChangeListener listener) {
        synchronized (INSTANCE) {
            listeners.add(listener);
        }
    }

    private void notify(boolean foreground) {
        ArrayList<BackgroundStateChangeListener> copy;
        synchronized (INSTANCE) {
            // Only a change of state is reported.
            if (background == !foreground) {
                return;
            }
            background = !foreground;
            copy = new ArrayList<>(listeners);
        }
        for (BackgroundStateChangeListener listener : copy) {
            listener.onForegroundChanged(foreground);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        notify(true);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        notify(true);
    }

    @Override
    public final void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            notify(false);
        }
    }

    @Override public final void onActivityStarted(Activity activity) {}
    @Override public final void onActivityPaused(Activity activity) {}
    @Override public final void onActivityStopped(Activity activity) {}
    @Override public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override public final void onActivityDestroyed(Activity activity) {}
    @Override public final void onConfigurationChanged(Configuration configuration) {}
    @Override public final void onLowMemory() {}
}
