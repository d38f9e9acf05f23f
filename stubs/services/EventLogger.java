// Stand-in for the billing library's event logger type.
package services;

public interface EventLogger {
}
