// Stand-in for appcompat's serial executor for locale storage.
package androidx.appcompat.app;

/**
 * Has no execute here, unlike appcompat's, which is an Executor running tasks one after another.
 */
public final class SerialExecutor {
}
