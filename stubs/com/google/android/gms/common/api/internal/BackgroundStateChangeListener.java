// Stand-in for Play services' background state listener.
package com.google.android.gms.common.api.internal;

public interface BackgroundStateChangeListener {
    void onForegroundChanged(boolean foreground);
}
