// Stand-in for appcompat's delegate statics: live delegates, cached locales, the sync flag.
package androidx.appcompat.app;

import compat.Locales;

import java.util.ArrayList;

public abstract class r_2 {
    public static final M_2 a = new M_2();
    public static Locales c;
    public static boolean f;
    public static final ArrayList g = new ArrayList();
}
