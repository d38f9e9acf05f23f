// Stand-in for the work library's retry result.
package workapi;

import work.InputData;
import work.WorkResult;

public final class RetryResult extends WorkResult {
    public RetryResult() {
        super(InputData.EMPTY);
    }
}
