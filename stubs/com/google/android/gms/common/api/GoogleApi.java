// Stand-in for Play services' API client base: keeps its activity and API.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

public abstract class GoogleApi {
    public final Activity activity;
    public final Api api;

    public GoogleApi(Context context, Activity activity, Api api, NoOptions options, Settings settings) {
        // The context, options and settings are ignored; Play services' GoogleApi keeps them.
        this.activity = activity;
        this.api = api;
    }
}
