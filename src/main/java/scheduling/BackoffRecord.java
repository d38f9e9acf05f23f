/*
 * Immutable snapshot of an attempt count and a long timestamp, both set once in the constructor.
 */
package scheduling;

/**
 * The attempt count and time seen the first time GreedyScheduler scheduled a spec.
 */
public final class BackoffRecord {
    public final int attemptCount;
    public final long timestamp;

    public BackoffRecord(int attemptCount, long timestamp) {
        this.attemptCount = attemptCount;
        this.timestamp = timestamp;
    }
}
