/*
 * No instances can be made, because the constructor is private; only the class object is ever
 * used.
 */
package app.input;

/**
 * Lock only: reads of the stored notification counts and ids hold this class's monitor.
 */
public final class LocalNotificationCanceler {
    private LocalNotificationCanceler() {
    }
}
