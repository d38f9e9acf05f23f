// Stand-in for Play services' client builders, one per kind (1: SMS retriever).
package apiclient;

import com.google.android.gms.common.api.a_2;

public final class ApiClientBuilder extends a_2 {
    public ApiClientBuilder(int kind) {
    }
}
