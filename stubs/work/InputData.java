// Stand-in for the work library's input/output data (a key-value map handed to a worker).
package work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class InputData {
    public static final InputData EMPTY = new InputData(new HashMap<>());

    public final Map<String, Object> values;

    public InputData(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    // null when the key is absent or holds no String
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    // 0 when the key is absent or holds no Integer
    public int getInt(String key) {
        // The library's getInt takes the default as an argument; here it is always 0.
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
