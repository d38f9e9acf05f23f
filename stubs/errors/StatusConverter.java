// Stand-in for Google Play services' Status to exception conversion.
package errors;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class StatusConverter {
    public static ApiException toException(Status status) {
        // Always a plain ApiException; Play services gives a ResolvableApiException when the
        // status has a resolution.
        return new ApiException(status);
    }
}
