/*
 * Immutable integer coordinates; both values are fixed at construction and never change.
 */
package input;

/**
 * Where a finger went down, kept until it goes up or is cancelled.
 */
public final class PointerPosition {
    public final int x;
    public final int y;

    public PointerPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
