package app.input;

/**
 * Its class object is the lock that serializes preference editors.
 */
public final class PreferenceUtil {
}
