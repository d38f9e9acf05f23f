// Stand-in for the state where a constraint fails; reason is the platform stop reason.
package constraints;

public final class ConstraintsNotMet extends ConstraintsState {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }
}
