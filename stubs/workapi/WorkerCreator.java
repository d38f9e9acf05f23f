// Stand-in for the work library's worker factory: builds a worker by class name.
package workapi;

import android.content.Context;

import androidx.work.WorkerParameters;

public class WorkerCreator {
    // null when the class is missing, is no worker, or lacks the (Context, WorkerParameters) constructor
    public static ListenableWork createWithFallback(Context context, String className, WorkerParameters parameters) {
        try {
            Class<? extends ListenableWork> type = Class.forName(className).asSubclass(ListenableWork.class);
            return type.getConstructor(Context.class, WorkerParameters.class).newInstance(context, parameters);
        } catch (Throwable e) {
            return null;
        }
    }
}
