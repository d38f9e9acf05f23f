/*
 * Combines SignInListener and IdpResponseCallback into one type a single object can implement.
 */
package auth.internal;

public interface SignInCallbacks extends SignInListener, IdpResponseCallback {}
