// Stand-in for the work library's listener told when a run ends.
package runtime;

import app.bridge.WorkId;

public interface ExecutionListener {
    void onExecuted(WorkId id, boolean needsReschedule);
}
