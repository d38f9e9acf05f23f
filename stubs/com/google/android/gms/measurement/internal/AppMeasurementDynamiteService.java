// Stand-in for the measurement service host; core is null until the service is initialized.
package com.google.android.gms.measurement.internal;

import metrics.MeasurementCore;

public final class AppMeasurementDynamiteService {
    public MeasurementCore core;
}
