// Stand-in for the auth library's identity-provider response.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzafm {
}
