// Stand-in for Play services' client builders, one per kind (1: SMS retriever).
package apiclient;

import com.google.android.gms.common.api.AbstractClientBuilder;

public final class ApiClientBuilder extends AbstractClientBuilder {
    public ApiClientBuilder(int kind) {
    }
}
