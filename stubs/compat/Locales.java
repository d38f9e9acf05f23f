// Stand-in for androidx.core's LocaleListCompat.
package compat;

import android.os.LocaleList;

public final class Locales {
    public static final Locales EMPTY = new Locales(new PlatformLocales(LocaleList.getEmptyLocaleList()));
    public final Object impl;

    public Locales(Object impl) {
        this.impl = impl;
    }
}
