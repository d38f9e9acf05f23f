// Stand-in for the measurement library's core: holds the logger.
package metrics;

public final class MeasurementCore {
    public final ServiceLogger logger = new ServiceLogger();

    public static void checkInitialized(ServiceLogger logger) {
        if (logger == null) {
            throw new IllegalStateException("Component not created");
        }
        if (!logger.initialized) {
            throw new IllegalStateException("Component not initialized");
        }
    }
}
