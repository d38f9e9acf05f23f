// Stand-in for appcompat's delegate statics: live delegates, cached locales, the sync flag.
package androidx.appcompat.app;

import compat.Locales;

import java.util.ArrayList;

public abstract class AppCompatDelegate {
    public static final SerialExecutor a = new SerialExecutor();
    public static Locales c;
    public static boolean f;
    public static final ArrayList g = new ArrayList();
}
