// Stand-in for the auth library's reCAPTCHA config response: the site key name.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzafn {
    public final String keyName;

    public zzafn(String keyName) {
        this.keyName = keyName;
    }

    public final String zza() {
        return keyName;
    }
}
