// Stand-in for the messaging library's intent with the task that completes when it is handled.
package messagingservice;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentTaskHolder {
    public final Intent intent;
    public final TaskCompletionSource completionSource = new TaskCompletionSource();

    public IntentTaskHolder(Intent intent) {
        this.intent = intent;
    }
}
