// Stand-in for Play services' API client base: keeps its activity and API.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

public abstract class l_2 {
    public final Activity activity;
    public final Api api;

    public l_2(Context context, Activity activity, Api api, e_2 options, k_2 settings) {
        this.activity = activity;
        this.api = api;
    }
}
