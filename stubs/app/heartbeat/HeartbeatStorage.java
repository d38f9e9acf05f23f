// Stand-in for the heartbeat library's storage: per user agent, the days a heartbeat was recorded.
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class HeartbeatStorage {
    public final SharedPreferences preferences;

    public HeartbeatStorage(Context context, String persistenceKey) {
        preferences = context.getSharedPreferences("FirebaseHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    /** Stores the UTC day of the time under the agent; a day already stored is kept once. */
    public final synchronized void record(String agent, long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Set<String> dates = new HashSet<>(preferences.getStringSet(agent, new HashSet<>()));
        // No cap on stored days here, unlike Firebase's heartbeat storage, which keeps at most 30
        // and drops the oldest.
        dates.add(format.format(new Date(millis)));
        preferences.edit().putStringSet(agent, dates).commit();
    }

    public final synchronized ArrayList collectResults() {
        ArrayList<HeartbeatEntry> results = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                ArrayList<String> dates = new ArrayList<>((Set<String>) entry.getValue());
                java.util.Collections.sort(dates);
                results.add(new HeartbeatEntry(entry.getKey(), dates));
            }
        }
        return results;
    }

    public final synchronized void clear() {
        preferences.edit().clear().commit();
    }
}
