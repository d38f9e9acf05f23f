// Stand-in for the auth library's string checks.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzah {
    public static boolean zzc(String value) {
        return value == null || value.isEmpty();
    }
}
