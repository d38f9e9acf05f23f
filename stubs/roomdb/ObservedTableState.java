// Stand-in for the room table tracker's observed-table flags.
package roomdb;

public final class ObservedTableState {
    public final boolean[] observed;
    public boolean changed;

    public ObservedTableState(int tableCount) {
        this.observed = new boolean[tableCount];
    }
}
