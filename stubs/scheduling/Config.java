// Stand-in for the transport scheduler's config.
package scheduling;

public final class Config {
}
