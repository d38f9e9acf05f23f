// Stand-in for the auth library's saved state across process death.
package auth.internal;

import android.content.SharedPreferences;

public final class ProcessDeathStore {
    public static final ProcessDeathStore INSTANCE = new ProcessDeathStore();

    /** Removes every stored pair and writes at once. */
    public static void clear(SharedPreferences preferences) {
        preferences.edit().clear().commit();
    }
}
