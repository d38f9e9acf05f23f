// Stand-in for the billing library's fixed results.
package services;

public final class BillingResults {
    public static final StatusCode OK = new StatusCode(0);
    public static final StatusCode SERVICE_UNAVAILABLE = new StatusCode(2);
    public static final StatusCode ALREADY_CONNECTING = new StatusCode(5);
    public static final StatusCode CLIENT_CLOSED = new StatusCode(5);
}
