/*
 * Mutable request description; HttpRequestTask reads url and method and passes the whole payload
 * on.
 */
package http;

/**
 * One request: a body is sent only when length is not 0 and body holds bytes.
 */
public final class HttpPayload {
    public String url;
    public String method;
    public int length;
    public byte[] body;
}
