// Stand-in for Play Core's logger: formats a message and writes it to the log under a tag.
package logging;

import android.util.Log;

import java.util.Locale;

public final class PlayLogger {
    public final String tag;

    public PlayLogger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", tag + " : " + String.format(Locale.US, format, args));
        }
    }

    public static int log(String tag, String format, Object... args) {
        return Log.e("PlayCore", tag + " : " + String.format(Locale.US, format, args));
    }
}
