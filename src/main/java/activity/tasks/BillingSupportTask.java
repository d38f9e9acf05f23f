/*
 * Answers billing queries for the activity, picking a branch by mode. Mode 0 replies at once on
 * "Billing.Support" with support set to "true". Any other mode asks the activity's lifecycleHelper
 * for purchase history. The helper reports back through a Reporter that wraps this task with code
 * 11.
 */
package activity.tasks;

import auth.internal.Reporter;

import java.util.HashMap;

import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.NativeActivity;

public final class BillingSupportTask implements Runnable {

    public final NativeActivity activity;
    public final int mode;

    public BillingSupportTask(NativeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
   }

    @Override
    public void run() {
        switch (this.mode) {
        case 0:
            {
                HashMap<String, String> response = new HashMap<>();
                // String.valueOf(Boolean.TRUE) is "true", so the reply always claims support.
                response.put("support", String.valueOf(Boolean.TRUE));
                NativeCommunicator communicator = activity.communicator;
                if (communicator != null) {
                    // If the communicator is null, no reply is sent at all.
                    communicator.sendMessageWithMap("Billing.Support", response);
                }
                break;
            }
        default:
            {
                Reporter reporter = new Reporter(this, 11);
                activity.lifecycleHelper.queryPurchaseHistory(Boolean.TRUE, reporter);
                break;
            }
        }
    }
}
