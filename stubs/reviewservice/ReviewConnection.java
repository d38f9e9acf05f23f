// Stand-in for Play Core's connection to the store's review service; the service's side answers each request with a review info.
package reviewservice;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import logging.PlayLogger;

public final class ReviewConnection {
    public final Object lock = new Object();
    public final HashSet<TaskCompletionSource> pendingSources = new HashSet<>();
    public final AtomicInteger bindCount = new AtomicInteger();
    public final PlayLogger logger;
    private Handler handler;

    public ReviewConnection(PlayLogger logger) {
        this.logger = logger;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
