// Stand-in for the state where every constraint holds.
package constraints;

public final class ConstraintsMet extends ConstraintsState {
}
