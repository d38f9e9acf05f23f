// Stand-in for the billing library's broadcast state.
package services;

import android.content.Context;

public final class BroadcastState {
    public BroadcastManager broadcastManager;
    public BroadcastManager eventManager;
    public Context context;
}
