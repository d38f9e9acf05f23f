// Stand-in for the coroutine library's markers; COROUTINE_SUSPENDED means the result comes later.
package suspension;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
