// Stand-in for appcompat's LocaleManager calls (API 33+).
package androidx.appcompat.app;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class Api33Impl {
    public static LocaleList localeManagerGetApplicationLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void localeManagerSetApplicationLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
