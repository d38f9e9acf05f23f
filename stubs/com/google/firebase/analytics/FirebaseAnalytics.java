// Stand-in for Firebase Analytics: takes the collection switch; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final Collection collection = new Collection();

    public static final class Collection {
        public void zza(Boolean enabled) {
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }
}
