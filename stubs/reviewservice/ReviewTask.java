// Stand-in for Play Core's review service calls. Mode 0: binding the connection (target) runs the request (next) at once. Mode 2: ask the service for a review info for the manager (target).
package reviewservice;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import review.ReviewManager;

public final class ReviewTask implements Runnable {
    public final Object target;
    public final TaskCompletionSource source;
    public final Object next;
    public final int mode;

    public ReviewTask(Object target, TaskCompletionSource source, Object next, int mode) {
        this.target = target;
        this.source = source;
        this.next = next;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ((Runnable) next).run();
                return;
            }
            default: {
                ReviewManager manager = (ReviewManager) target;
                Bundle info = new Bundle();
                info.putString("package_name", manager.packageName);
                source.trySetResult(info);
            }
        }
    }
}
