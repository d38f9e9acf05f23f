// Stand-in for Google Sign-In's shared statics.
package googleauth;

import logging.SignInLogger;

public final class GoogleSignInStatics {
    public static final SignInLogger LOGGER = new SignInLogger();
}
