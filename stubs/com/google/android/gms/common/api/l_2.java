// Stand-in for Play services' API client base: keeps what it was built with.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

public abstract class l_2 {
    public final Context context;
    public final Activity activity;
    public final Api api;
    public final e_2 options;
    public final k_2 settings;

    public l_2(Context context, Activity activity, Api api, e_2 options, k_2 settings) {
        if (context == null) {
            throw new NullPointerException("Null context is not permitted.");
        }
        this.context = context.getApplicationContext();
        this.activity = activity;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }
}
