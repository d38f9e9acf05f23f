// Stand-in for Play services' API options; NO_OPTIONS is the no-options value.
package com.google.android.gms.common.api;

public final class NoOptions {
    public static final NoOptions NO_OPTIONS = new NoOptions();
}
