/*
 * Sends the result of a messaging token fetch to native code as a Messaging.RespondToken message.
 * On success the map holds the token under the token key. On failure the exception is only read,
 * so native code gets an empty map.
 */
package activity.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import jp.co.mellenex.prime.NativeActivity;

public final class TokenResponseListener implements OnCompleteListener {

    public final NativeActivity activity;

    public TokenResponseListener(NativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        NativeActivity nativeActivity = activity;
        nativeActivity.getClass();
        HashMap response = new HashMap();
        if (task.isSuccessful())
        {
            response.put("token", (String)task.getResult());
            String token = (String)task.getResult();
        }
        else
        {
            task.getException();
        }
        nativeActivity.communicator.sendMessageWithMap("Messaging.RespondToken", response);
    }
}
