// Stand-in for the measurement service host; a is its core, null until the service is initialized.
package com.google.android.gms.measurement.internal;

import metrics.MeasurementCore;

public final class AppMeasurementDynamiteService {
    public MeasurementCore a;
}
