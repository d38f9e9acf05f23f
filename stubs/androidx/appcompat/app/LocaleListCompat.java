// Stand-in for appcompat's LocaleList parsing.
package androidx.appcompat.app;

import android.os.LocaleList;

public final class LocaleListCompat {
    /** Comma separated language tags, e.g. "fr,de-DE". */
    public static LocaleList forLanguageTags(String tags) {
        // Gives a platform LocaleList here, unlike androidx, which returns a LocaleListCompat.
        return LocaleList.forLanguageTags(tags);
    }
}
