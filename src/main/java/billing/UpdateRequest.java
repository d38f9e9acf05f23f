/*
 * Immutable pair of an optional request JSON string and a supported flag.
 */
package billing;

/**
 * Update request options; the request JSON may be null.
 */
public final class UpdateRequest {
    public final String requestJson;
    public final boolean supported;

    public UpdateRequest(String requestJson, boolean supported) {
        this.requestJson = requestJson;
        this.supported = supported;
    }
}
