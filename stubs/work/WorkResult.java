// Stand-in for the work library's worker result; this class itself means success.
package work;

public class WorkResult {
    public final InputData outputData;

    public WorkResult(InputData outputData) {
        this.outputData = outputData;
    }
}
