// Stand-in for appcompat's LocaleManager calls (API 33+).
package androidx.appcompat.app;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class Api33Impl {
    public static LocaleList a(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void b(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
