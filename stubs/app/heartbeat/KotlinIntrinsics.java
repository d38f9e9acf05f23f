// Stand-in for the Kotlin runtime's null checks and continuation helper.
package app.heartbeat;

import continuations.Continuation;

public final class KotlinIntrinsics {
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("null parameter: " + name);
        }
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException("null value: " + expression);
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    // Without a dispatcher interceptor the continuation resumes as it is.
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
