// Stand-in for the coroutine bridge's outcome receiver: resumes the continuation with the outcome.
package receivers;

import android.os.OutcomeReceiver;

import continuations.Continuation;

public final class ContinuationReceiver implements OutcomeReceiver {
    public final Continuation continuation;

    public ContinuationReceiver(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onResult(Object result) {
        // Resumes on every call, unlike androidx's receiver, which resumes the continuation only
        // once.
        continuation.resumeWith(result);
    }

    @Override
    public final void onError(Throwable error) {
        continuation.resumeWith(error);
    }
}
