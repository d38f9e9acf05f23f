// Stand-in for the auth library's token refresher: a handler and the refresh task it posts.
package auth.internal;

import android.os.Handler;
import android.os.Looper;

import common.AppInstance;

public final class RecaptchaHelper {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int refreshCount;
    public final Runnable refreshTask = () -> refreshCount++;

    public RecaptchaHelper(AppInstance app) {
    }
}
