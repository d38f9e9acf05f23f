// Stand-in for appcompat's delegate statics: live delegates, cached locales, the sync flag.
package androidx.appcompat.app;

import compat.Locales;

import java.util.ArrayList;

public abstract class AppCompatDelegate {
    public static final SerialExecutor serialExecutorForLocalesStorage = new SerialExecutor();
    public static Locales requestedAppLocales;
    public static boolean isFrameworkSyncChecked;
    public static final ArrayList activityDelegates = new ArrayList();
}
