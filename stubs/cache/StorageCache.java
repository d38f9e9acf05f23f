// Stand-in for the library's process-wide storage cache: the context it was built on.
package cache;

import android.content.Context;

public final class StorageCache {
    public final Context context;

    public StorageCache(Context context) {
        this.context = context;
    }
}
