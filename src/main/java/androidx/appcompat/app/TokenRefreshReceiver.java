/*
 * Broadcast receiver whose behavior is picked by mode, and only mode 4 does anything. It reads the
 * activity's communicator at each broadcast, so a communicator created later is still reached.
 */
package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.NativeActivity;

/**
 * Mode 4: NativeActivity's configReceiver. A refreshed push token (local broadcast from
 * MessagingService) is told to the engine as Messaging.RespondToken {token}, as a token request is
 * answered; configuration changes carry no token and are not forwarded.
 */
public final class TokenRefreshReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object target;

    public TokenRefreshReceiver(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 4: {
                NativeActivity activity = (NativeActivity) target;
                NativeCommunicator communicator = activity.communicator;
                // When the communicator is null the broadcast is dropped, not queued. Calling
                // equals on the constant string means a null action just fails the test instead of
                // throwing.
                if (communicator != null && "jp.co.mellenex.prime.actions.REFRESHED_TOKEN".equals(intent.getAction())) {
                    HashMap<String, String> map = new HashMap<>();
                    // A missing extra puts a null token into the map, and the message is still
                    // sent.
                    map.put("token", intent.getStringExtra("token"));
                    communicator.sendMessageWithMap("Messaging.RespondToken", map);
                }
                return;
            }
            default:
                return;
        }
    }
}
