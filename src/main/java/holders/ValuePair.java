/*
 * Holds two public, mutable object references; equals is not overridden, so pairs compare by
 * identity.
 */
package holders;

/**
 * Plain pair; either side may be null.
 */
public final class ValuePair {
    public Object first;
    public Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
