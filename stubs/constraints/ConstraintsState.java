// Stand-in for the work library's constraint state: met or not met.
package constraints;

public abstract class ConstraintsState {
}
