// Stand-in for the common library's wall clock.
package time;

public final class TimeSource {
}
