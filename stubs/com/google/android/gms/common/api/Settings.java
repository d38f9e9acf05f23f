// Stand-in for Play services' API settings; DEFAULT_SETTINGS is the default settings.
package com.google.android.gms.common.api;

public final class Settings {
    public static final Settings DEFAULT_SETTINGS = new Settings();
}
