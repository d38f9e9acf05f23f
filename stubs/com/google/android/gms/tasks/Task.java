// Stand-in for Google Play services Task: a result or failure that listeners hear about once it is set.
package com.google.android.gms.tasks;

import java.util.ArrayList;

public class Task<T> {
    final Object lock = new Object();
    boolean complete;
    T result;
    Exception exception;
    final ArrayList<OnCompleteListener<T>> listeners = new ArrayList<>();

    public boolean isSuccessful() {
        synchronized (lock) { return complete && exception == null; }
    }

    public Exception getException() {
        synchronized (lock) { return exception; }
    }

    public T getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A failure comes back as a plain RuntimeException; Play services throws
            // RuntimeExecutionException around it.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    /** Rethrows a failure of the given type as itself. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        synchronized (lock) {
            if (exception != null && type.isInstance(exception)) throw type.cast(exception);
        }
        return getResult();
    }

    /** Listeners run at once when the task is already complete, else when it completes. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (lock) {
            if (!complete) { listeners.add(listener); return this; }
        }
        // The listener runs on the calling thread here; Play services posts it to the main thread.
        listener.onComplete(this);
        return this;
    }

    boolean finish(T value, Exception e) {
        ArrayList<OnCompleteListener<T>> toCall;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = e;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<T> l : toCall) l.onComplete(this);
        return true;
    }
}
