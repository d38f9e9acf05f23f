/*
 * Mutable string pair; both fields stay null until a caller sets them.
 */
package data;

public final class KeyValue {
    public String key;
    public String value;
}
