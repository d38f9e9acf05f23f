// Stand-in for Google Sign-In's GoogleSignInClient: gives the intent that opens the sign-in screen.
package signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

import handlers.SignInCallback;

public final class SignInClient extends GoogleAuthClient {
    public SignInClient(Activity activity, Api<GoogleSignInOptions> api, GoogleSignInOptions options, SignInCallback errorMapper) {
        super(activity, options);
    }

    /** The sign-in screen is the host's: it answers with googleSignInAccount / googleSignInStatus extras. */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        // Targets the app's own package, where GoogleSignInClient's intent opens Google Play
        // services' sign-in activity.
        intent.setPackage(context.getPackageName());
        intent.putExtra("server_client_id", options.serverClientId);
        return intent;
    }
}
