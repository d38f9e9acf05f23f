// Stand-in for Google Sign-In's logger.
package logging;

public final class SignInLogger {
}
