// Stand-in for the billing library's logged error record.
package com.google.android.gms.internal.play_billing;

public final class zzgh {
}
