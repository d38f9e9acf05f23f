// Stand-in for the Adjust SDK's AdjustEventFailure: what the failure listener is told.
package com.adjust.sdk;

public class AdjustEventFailure {
    public String eventToken;
    public String message;
}
