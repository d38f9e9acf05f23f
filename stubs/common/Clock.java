// Stand-in for the work library's clock; callers read System.currentTimeMillis themselves.
package common;

public final class Clock {
}
