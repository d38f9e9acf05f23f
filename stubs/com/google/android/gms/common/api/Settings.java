// Stand-in for Play services' API settings; c is the default settings.
package com.google.android.gms.common.api;

public final class Settings {
    public static final Settings c = new Settings();
}
