// Stand-in for the core library's app instance: name, context and a deleted flag.
package common;

import android.content.Context;
import android.util.Base64;

public final class AppInstance {
    public final Context applicationContext;
    public final String name;
    public boolean deleted;

    public AppInstance(Context applicationContext, String name) {
        this.applicationContext = applicationContext;
        this.name = name;
    }

    private static AppInstance defaultApp;

    /** The default app; the init provider makes it at process start. A second call keeps the first. */
    public static synchronized AppInstance initializeApp(Context context) {
        if (defaultApp == null)
            defaultApp = new AppInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context, "[DEFAULT]");
        return defaultApp;
    }

    /** Where the host ran no providers, the default app is made from the process's application. */
    public static synchronized AppInstance getInstance() {
        if (defaultApp == null) {
            try {
                // Unlike FirebaseApp.getInstance, which only throws when the default app was never
                // made, this stub first tries the current Application through ActivityThread
                // reflection.
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null)
                    initializeApp(app);
            } catch (ReflectiveOperationException e) {
                // left uninitialized
            }
        }
        if (defaultApp == null)
            throw new IllegalStateException("Default AppInstance is not initialized in this process");
        return defaultApp;
    }

    public final void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    /** The name in URL-safe Base64, so it is usable inside a file name. */
    public final String getPersistenceKey() {
        checkNotDeleted();
        // FirebaseApp also appends "+" and the encoded application ID from its options; this stub
        // encodes only the name.
        return Base64.encodeToString(name.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
