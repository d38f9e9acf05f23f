// Stand-in for the work library's processor: keeps the runs started and the stop reason of each run stopped.
package runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import work.WorkEntry;

public final class Processor {
    public final ArrayList<WorkEntry> running = new ArrayList<>();
    public final LinkedHashMap<WorkEntry, Integer> stopped = new LinkedHashMap<>();

    /**
     * Keeps no listener, unlike WorkManager's Processor, so no onExecuted call ever comes.
     */
    public synchronized void addExecutionListener(ExecutionListener listener) {
    }

    // false when this token already runs
    public synchronized boolean startWork(WorkEntry token, Object runtimeExtras) {
        if (running.contains(token)) {
            return false;
        }
        running.add(token);
        return true;
    }

    // false when the token was not running
    public synchronized boolean stopWork(WorkEntry token, int reason) {
        if (!running.remove(token)) {
            return false;
        }
        stopped.put(token, reason);
        return true;
    }
}
