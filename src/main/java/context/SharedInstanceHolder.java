/*
 * Lazily creates one StorageCache for the whole process and returns it on every call. Both the
 * creation and the read happen while holding the INSTANCE lock, so calls made at the same time
 * still build only one cache. The application context is used when there is one, and the given
 * context only when it is null.
 */
package context;

import android.content.Context;

import cache.StorageCache;

public final class SharedInstanceHolder {
  public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
  public StorageCache cache;

  public SharedInstanceHolder() {
    this.cache = null;
  }

  public static StorageCache getInstance(Context context) {
    StorageCache storageCache;
    Context appContext;
    synchronized (SharedInstanceHolder.INSTANCE) {
      if (INSTANCE.cache == null) {
        if (context.getApplicationContext() != null) {
          appContext = context.getApplicationContext();
        } else {
          appContext = context;
        }
        INSTANCE.cache = new StorageCache(appContext);
      }
      storageCache = INSTANCE.cache;
    }
    return storageCache;
  }
}
