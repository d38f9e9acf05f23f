// Stand-in for the auth library's identity-provider sign-in activity.
package com.google.firebase.auth.internal;

import android.app.Activity;

public class GenericIdpActivity extends Activity {
}
