// Stand-in for the work library's constraint listener.
package constraints;

import app.bridge.WorkSpec;

public interface ConstraintsCallback {
    void onConstraintsStateChanged(WorkSpec workSpec, ConstraintsState state);
}
