// Stand-in for the billing library's product details listener.
package services;

import java.util.List;

public interface SkuDetailsListener {
    // details holds the product JSON objects found; null when the status is not OK
    void onSkuDetailsResponse(StatusCode status, List details);
}
