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

    public final void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    /** The name in URL-safe Base64, so it is usable inside a file name. */
    public final String getPersistenceKey() {
        checkNotDeleted();
        return Base64.encodeToString(name.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
