// Stand-in for Google Sign-In's client base: holds the API, its options and the error mapper; keeps count of sign-outs.
package signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import handlers.SignInCallback;

public class GoogleAuthClient {
    public final Context context;
    public final Api<GoogleSignInOptions> api;
    public final GoogleSignInOptions options;
    public final SignInCallback errorMapper;
    public int signOutCount;

    public GoogleAuthClient(Context context, Api<GoogleSignInOptions> api, GoogleSignInOptions options, SignInCallback errorMapper) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.errorMapper = errorMapper;
    }

    /** Ends the client's session; the account store is left to its owner. */
    public Task<Void> signOut() {
        signOutCount++;
        return Tasks.forResult(null);
    }
}
