// Stand-in for Play Core's task callback. Mode 11: a finished request leaves its connection (owner); the last one unbinds it.
package model;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import reviewservice.ReviewConnection;

public final class CompleteCallback implements OnCompleteListener {
    public final Object owner;
    public final TaskCompletionSource source;

    public CompleteCallback(int mode, Object owner, TaskCompletionSource source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void onComplete(Task task) {
        ReviewConnection connection = (ReviewConnection) owner;
        synchronized (connection.lock) {
            connection.pendingSources.remove(source);
            if (connection.pendingSources.isEmpty()) {
                connection.bindCount.set(0);
            }
        }
    }
}
