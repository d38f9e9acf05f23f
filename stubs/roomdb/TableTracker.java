// Stand-in for the room invalidation tracker's sync state.
package roomdb;

public final class TableTracker {
    public final Object syncLock = new Object();
    public boolean pendingRefresh;
    public final ObservedTableState observedState;

    public TableTracker(int tableCount) {
        this.observedState = new ObservedTableState(tableCount);
    }
}
