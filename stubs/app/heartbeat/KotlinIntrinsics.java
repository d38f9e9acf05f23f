// Stand-in for the Kotlin coroutine intrinsics' intercepted, over the stand-in continuation type.
package app.heartbeat;

import continuations.Continuation;

public final class KotlinIntrinsics {
    // Without a dispatcher interceptor the continuation resumes as it is.
    public static Continuation intercepted(Continuation continuation) {
        // Always returned unchanged here, while Kotlin wraps it through the context's continuation
        // interceptor.
        return continuation;
    }
}
