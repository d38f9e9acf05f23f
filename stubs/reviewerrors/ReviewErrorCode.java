// Stand-in for Play Core's review error codes: text and page anchor by code (only -1 is looked up).
package reviewerrors;

import java.util.HashMap;

public final class ReviewErrorCode {
    public static final HashMap messages = new HashMap();
    public static final HashMap anchors = new HashMap();

    static {
        messages.put(-1, "No store app to review in.");
        anchors.put(-1, "no-store");
    }
}
