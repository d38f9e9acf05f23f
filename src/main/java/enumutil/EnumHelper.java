/*
 * Maps an enum of count constants to the ints 1 to count and back to 0-based positions, so 0 is
 * never a constant.
 */
package enumutil;

/**
 * Enum constants kept as ints counted from 1, so 0 can stand for none.
 */
public final class EnumHelper {
    /** The constants of an enum with count entries: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // For count 3 the array is {1, 2, 3}; count 0 gives an empty array, and a negative
            // count throws NegativeArraySizeException.
            values[i] = i + 1;
        }
        return values;
    }

    /** The position of a constant among values: constant 1 is ordinal 0. */
    public static int ordinal(int value) {
        // ordinal(0), the none value, gives -1.
        return value - 1;
    }
}
