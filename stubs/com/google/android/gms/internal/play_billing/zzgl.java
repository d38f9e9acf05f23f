// Stand-in for the billing library's logged event record.
package com.google.android.gms.internal.play_billing;

public final class zzgl {
}
