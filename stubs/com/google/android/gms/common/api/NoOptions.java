// Stand-in for Play services' API options; o is the no-options value.
package com.google.android.gms.common.api;

public final class NoOptions {
    public static final NoOptions o = new NoOptions();
}
