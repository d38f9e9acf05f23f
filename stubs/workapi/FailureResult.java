// Stand-in for the work library's failure result.
package workapi;

import work.InputData;
import work.WorkResult;

public final class FailureResult extends WorkResult {
    public FailureResult() {
        super(InputData.EMPTY);
    }
}
