// Stand-in for the work library's id generator; HeartbeatSerializer's default kind hands out its alarm ids.
package workids;

import androidx.work.impl.WorkDatabase;

public final class WorkIdGenerator {
    public final WorkDatabase database;

    public WorkIdGenerator(WorkDatabase database) {
        this.database = database;
    }
}
