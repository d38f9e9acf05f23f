// Stand-in for the measurement library's log level channel: keeps each message it was given.
package metrics;

import java.util.ArrayList;

public final class LogChannel {
    public final ArrayList<String> messages = new ArrayList<>();

    public final void log(String message, Object value) {
        messages.add(message + ": " + value);
    }
}
