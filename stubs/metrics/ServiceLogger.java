// Stand-in for the measurement library's logger; channel is its error level.
package metrics;

public final class ServiceLogger {
    public final LogChannel channel = new LogChannel();
    public boolean initialized = true;
}
