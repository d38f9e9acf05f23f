package handlers;

import jp.co.mellenex.prime.NativeActivity;

/**
 * Receiver of an HTTP result: b_2 (13) sends Network.Respond through this activity.
 */
public final class ResponseHandler {
    public final NativeActivity activity;

    public ResponseHandler(NativeActivity activity) {
        this.activity = activity;
    }
}
