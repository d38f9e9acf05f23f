// Stand-in for Play services' API settings; c is the default settings.
package com.google.android.gms.common.api;

public final class k_2 {
    public static final k_2 c = new k_2();
}
