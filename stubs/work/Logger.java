// Stand-in for the work library's logger; nothing is printed.
package work;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    public static String tagWithPrefix(String tag) {
        // Untruncated here; the library caps prefixed tags at 23 characters.
        return "WM-" + tag;
    }

    public static Logger get() {
        return INSTANCE;
    }
}
