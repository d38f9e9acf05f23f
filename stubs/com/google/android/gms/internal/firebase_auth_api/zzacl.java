// Stand-in for the auth library's flow-failure report: keeps each activity and tenant it was given.
package com.google.android.gms.internal.firebase_auth_api;

import android.app.Activity;

import java.util.ArrayList;

public final class zzacl {
    public static final ArrayList<String> failures = new ArrayList<>();

    /** The browser flow cannot continue: records the activity class and tenant id. */
    public static void zzb(Activity activity, String tenantId) {
        failures.add(activity.getClass().getSimpleName() + " " + tenantId);
    }
}
