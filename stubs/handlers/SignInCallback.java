// Stand-in for Google Play services' exception mapper that a client is built with.
package handlers;

public final class SignInCallback {
    public final int mode;

    public SignInCallback(int mode) {
        this.mode = mode;
    }
}
