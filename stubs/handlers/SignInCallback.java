// Stand-in for Google Play services' exception mapper that a client is built with.
package handlers;

public final class SignInCallback {
    public SignInCallback(int mode) {
    }
}
