// Stand-in for Play services' background state listener.
package com.google.android.gms.common.api.internal;

public interface b_2 {
    void a(boolean foreground);
}
