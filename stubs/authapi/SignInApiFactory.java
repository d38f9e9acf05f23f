// Stand-in for Google Sign-In's Auth API entry: the sign-in Api.
package authapi;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class SignInApiFactory {
    public static final Api<GoogleSignInOptions> SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
}
