// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for (scopes, account, tokens, client id).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GoogleSignInOptions {
    public static final Scope l = new Scope("openid");
    public static final Scope m = new Scope("profile");
    public static final Scope p = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope q = new Scope("https://www.googleapis.com/auth/games");
    /** The default sign-in: the profile scope and nothing else. */
    public static final GoogleSignInOptions k = new GoogleSignInOptions(3, new ArrayList<>(List.of(m)), null,
            false, false, false, null, null, new HashMap(), null);

    public final ArrayList<Scope> b;
    public final Account c;
    public final boolean e;
    public final boolean f;
    public final String g;
    public final String h;
    public final ArrayList i;
    public final String j;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, HashMap extensions, String logSessionId) {
        b = scopes;
        c = account;
        e = serverAuthCodeRequested;
        f = forceCodeForRefreshToken;
        g = serverClientId;
        h = hostedDomain;
        i = new ArrayList(extensions.values());
        j = logSessionId;
    }

    /** The extensions list as a map keyed by position; null gives an empty map. */
    public static HashMap d(List extensions) {
        HashMap map = new HashMap();
        if (extensions != null) {
            for (Object extension : extensions) {
                map.put(map.size(), extension);
            }
        }
        return map;
    }
}
