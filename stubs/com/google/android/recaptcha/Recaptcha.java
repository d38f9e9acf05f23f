// Stand-in for the reCAPTCHA entry point: a client task for a site key.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {
    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        // Completes at once; the reCAPTCHA library sets up the client asynchronously and can fail.
        return Tasks.forResult(new RecaptchaTasksClient(siteKey));
    }
}
