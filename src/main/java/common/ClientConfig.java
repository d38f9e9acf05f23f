/*
 * Immutable holder of one int kind; the values kind can take are decided by whoever builds it.
 */
package common;

/**
 * The Adjust client's state as the Application keeps it. A non-null instance means Adjust was
 * configured, so deep links and the advertising id are read from Adjust.
 */
public final class ClientConfig {
    public final int kind;

    public ClientConfig(int kind) {
        this.kind = kind;
    }
}
