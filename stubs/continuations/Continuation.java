// Stand-in for the coroutine library's continuation. A failure is resumed with the Throwable itself.
package continuations;

public interface Continuation {
    void resumeWith(Object result);
}
