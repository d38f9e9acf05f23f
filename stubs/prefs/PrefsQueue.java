// Stand-in for the messaging library's preference-backed queue; ModeRunnable (11) writes it out.
package prefs;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

public final class PrefsQueue {
    public final Object items = new ArrayDeque<String>();
    public final Object preferences;
    public final Object key;
    public final Object separator;

    public PrefsQueue(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}
