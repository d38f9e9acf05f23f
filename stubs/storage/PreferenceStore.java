// Stand-in for the measurement library's persisted config: its preferences and clock.
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import time.TimeSource;

public final class PreferenceStore {
    public final Context context;
    public final TimeSource timeSource = new TimeSource();
    public SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    /** Opens the preferences on first use. */
    public final void ensureInitialized() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        }
    }

    public final Object getTimeSource() {
        return timeSource;
    }

    public final SharedPreferences getSharedPreferences() {
        ensureInitialized();
        return preferences;
    }
}
