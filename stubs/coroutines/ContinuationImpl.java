// Stand-in for the coroutine library's cancellable continuation: a result that arrives before
// getResult is returned at once; one that arrives later is passed to the delegate.
package coroutines;

import continuations.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ContinuationImpl implements Continuation {
    public final Continuation delegate;
    public boolean suspended;
    public boolean resumed;
    public Object result;

    public ContinuationImpl(int resumeMode, Continuation delegate) {
        this.delegate = delegate;
    }

    /**
     * Empty here, so the caller's cancellation never reaches this continuation; kotlinx links it
     * to the parent Job at this point.
     */
    public final void initCancellability() {
    }

    /** A failure already there is thrown; a checked one comes wrapped. */
    public final synchronized Object getResult() {
        if (!resumed) {
            suspended = true;
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
        if (result instanceof RuntimeException) {
            throw (RuntimeException) result;
        }
        if (result instanceof Throwable) {
            throw new RuntimeException((Throwable) result);
        }
        return result;
    }

    /** Only the first result counts. */
    @Override
    public final void resumeWith(Object value) {
        synchronized (this) {
            // kotlinx throws IllegalStateException on a second resume of a continuation that was
            // not cancelled; this stub ignores it.
            if (resumed) {
                return;
            }
            resumed = true;
            result = value;
            if (!suspended) {
                return;
            }
        }
        delegate.resumeWith(value);
    }
}
