// Stand-in for Google Sign-In's per-process store of the last signed-in account.
package accounts;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountStore {
    private static AccountStore instance;

    public GoogleSignInAccount account;

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }
}
