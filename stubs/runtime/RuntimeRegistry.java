// Stand-in for the auth library's shared registry, created once per process.
package runtime;

public final class RuntimeRegistry {
    public static RuntimeRegistry instance;
}
