// Stand-in for the reCAPTCHA client: the site key it was made for.
package com.google.android.recaptcha;

public final class RecaptchaTasksClient {
    public final String siteKey;

    public RecaptchaTasksClient(String siteKey) {
        this.siteKey = siteKey;
    }
}
