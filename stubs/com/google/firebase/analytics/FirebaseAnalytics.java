// Stand-in for Firebase Analytics: keeps whether collection is on; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final Collection a = new Collection();

    public static final class Collection {
        public Boolean enabled;

        public void zza(Boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }
}
