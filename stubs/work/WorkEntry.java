// Stand-in for the work library's start/stop token: one per started run of a WorkId.
package work;

import app.bridge.WorkId;

public final class WorkEntry {
    public final WorkId id;

    public WorkEntry(WorkId id) {
        this.id = id;
    }
}
