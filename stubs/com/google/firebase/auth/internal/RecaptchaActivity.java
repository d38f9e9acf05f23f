// Stand-in for the auth library's reCAPTCHA activity.
package com.google.firebase.auth.internal;

import android.app.Activity;

public class RecaptchaActivity extends Activity {
}
