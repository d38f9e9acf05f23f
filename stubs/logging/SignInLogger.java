// Stand-in for Google Sign-In's logger.
package logging;

public final class SignInLogger {
    public final String tag;

    public SignInLogger(String tag) {
        this.tag = tag;
    }
}
