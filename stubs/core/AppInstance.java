// Stand-in for FirebaseApp: the default app, created from the application context at process start.
package core;

import android.content.Context;

public class AppInstance {
    private static AppInstance instance;

    public final Context applicationContext;
    public boolean deleted;

    private AppInstance(Context context) {
        this.applicationContext = context;
    }

    /** Kept: a second call returns the first app. */
    public static synchronized AppInstance initializeApp(Context context) {
        if (instance == null)
            instance = new AppInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    /**
     * The init provider creates the app at process start; where the host ran no providers, the
     * process's application is taken.
     */
    public static synchronized AppInstance getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null)
                    initializeApp(app);
            } catch (ReflectiveOperationException e) {
                // left uninitialized
            }
        }
        if (instance == null)
            throw new IllegalStateException("Default AppInstance is not initialized in this process");
        return instance;
    }

    public void checkNotDeleted() {
        if (deleted)
            throw new IllegalStateException("AppInstance was deleted");
    }
}
