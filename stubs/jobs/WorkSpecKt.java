// Stand-in for the work library's spec helpers.
package jobs;

import app.bridge.WorkId;
import app.bridge.WorkSpec;

public final class WorkSpecKt {
    public static WorkId generationalId(WorkSpec spec) {
        return new WorkId(spec.id, spec.generation);
    }
}
