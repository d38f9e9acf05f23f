/*
 * Stateless static helpers; the private constructor stops instantiation.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers for building maps and paths.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /**
     * Concatenates the parts in order, e.g. join("a", "/", "b") gives "a/b".
     */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        // No separator is inserted; with no parts the result is empty, and a null part is appended
        // as the text null.
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Puts key -> value and returns next, so calls can be nested inside a map.put: the innermost
     * put runs first.
     */
    public static int putAndReturn(int value, Map<Integer, Integer> map, int key, int next) {
        // For map.put(1, putAndReturn(20, map, 2, 10)) the map ends with 2 -> 20 and 1 -> 10.
        map.put(key, value);
        return next;
    }

    /**
     * A new map holding the one pair.
     */
    public static HashMap<String, String> hashMapOf(String key, String value) {
        // A fresh mutable HashMap on each call, so callers may add more entries.
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
