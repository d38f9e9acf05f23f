// Stand-in for the Adjust SDK's AdjustEventSuccess: what the success listener is told.
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String eventToken;
}
