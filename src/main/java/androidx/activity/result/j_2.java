package androidx.activity.result;

import java.util.List;
import java.util.Map;

/**
 * An HTTP response: status a, body size b, header fields c, body d.
 */
public final class j_2 {
    public int a;
    public int b;
    public Map<String, List<String>> c;
    public byte[] d;
}
