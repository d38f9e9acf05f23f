// Stand-in for the library's process-wide storage cache over one preferences file.
package cache;

import android.content.Context;
import android.content.SharedPreferences;

public final class StorageCache {
    public final Context context;
    public final SharedPreferences preferences;

    public StorageCache(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
    }
}
