// Stand-in for the work library's process check.
package utils;

import android.app.Application;
import android.content.Context;

import work.Configuration;

public final class ProcessUtils {
    // The default process is the configured one, else the one named after the package.
    public static boolean isDefaultProcess(Context context, Configuration configuration) {
        String expected = configuration.defaultProcessName;
        if (expected == null || expected.isEmpty()) {
            expected = context.getApplicationInfo().processName;
        }
        String current = Application.getProcessName();
        return expected == null || current == null || expected.equals(current);
    }
}
