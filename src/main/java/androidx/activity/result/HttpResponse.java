/*
 * Plain holder for one HTTP response; every field is public and is filled in by whoever reads the
 * response.
 */
package androidx.activity.result;

import java.util.List;
import java.util.Map;

/**
 * An HTTP response: its status, body size, header fields and body.
 */
public final class HttpResponse {
    public int statusCode;
    public int dataSize;
    public Map<String, List<String>> headers;
    public byte[] data;
}
