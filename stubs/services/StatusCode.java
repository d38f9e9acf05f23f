// Stand-in for the billing library's result (response code).
package services;

public final class StatusCode {
    /**
     * Holds only the code, without BillingResult's debug message.
     */
    public final int responseCode;

    public StatusCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
