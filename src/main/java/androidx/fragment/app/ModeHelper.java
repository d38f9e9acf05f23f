/*
 * Mutable holder whose Object fields callers set after construction, while mode stays fixed. The
 * sign-in methods cast b, c and replier, so those fields must be filled before either method is
 * called.
 */
package androidx.fragment.app;

import android.app.Activity;

import java.util.HashMap;

import activity.tasks.NativeReplier;

import jp.co.mellenex.prime.NativeActivity;

import signin.SignInClient;

/**
 * Mode 6: NativeActivity's Google sign-in helper. b is the sign-in client, c the activity, replier
 * (mode 0) answers the engine. Elsewhere a is a map and b, c hold what that caller sets.
 */
public final class ModeHelper {
    public Object a;
    public Object b;
    public Object c;
    public Object replier;
    public Object serverClientId;
    public final int mode;

    public ModeHelper(int mode) {
        this.mode = mode;
    }

    /** Tells the engine the signed-in account's id token. Nothing is sent without a communicator. */
    public final void sendIdToken(String idToken) {
        // The activity is taken from replier on every call, so replier must already be set.
        NativeActivity activity = ((NativeReplier) replier).activity;
        if (activity.communicator != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "true");
            // A null token is sent as an empty id, and result is "true" in either case.
            map.put("id", idToken != null ? idToken : "");
            activity.communicator.sendMessageWithMap("Account.Respond.ID", map);
        }
    }

    /** Opens the sign-in screen; its answer comes back to onActivityResult as request 9003. */
    public final void startSignIn() {
        ((Activity) c).startActivityForResult(((SignInClient) b).getSignInIntent(), 9003);
    }
}
