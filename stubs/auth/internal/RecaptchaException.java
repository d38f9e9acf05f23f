// Stand-in for the auth library's reCAPTCHA failure.
package auth.internal;

public final class RecaptchaException extends Exception {
    public RecaptchaException(String message) {
        super(message);
    }
}
