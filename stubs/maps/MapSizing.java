// Stand-in for the collections helper sizing a hash map for an expected count.
package maps;

public final class MapSizing {
    // Room for expectedSize entries below the 0.75 load factor.
    public static int mapCapacity(int expectedSize) {
        // Kotlin's mapCapacity returns negative sizes unchanged and Int.MAX_VALUE from 2^30 up;
        // this stub applies the formula to all.
        return (int) (expectedSize / 0.75f + 1.0f);
    }
}
