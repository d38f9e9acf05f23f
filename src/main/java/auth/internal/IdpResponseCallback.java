package auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzafm;

import signin.SignInResult;

/**
 * SignInCallbacks extends this together with SignInListener to receive idp results.
 */
public interface IdpResponseCallback {
  /**
   * Receives the idp response.
   *
   * @param response contains information about the idp response
   * @param resultData the sign-in result
   */
  void onResult(zzafm response, SignInResult resultData);
}
