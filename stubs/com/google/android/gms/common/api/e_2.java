// Stand-in for Play services' API options; o is the no-options value.
package com.google.android.gms.common.api;

public final class e_2 {
    public static final e_2 o = new e_2();
}
