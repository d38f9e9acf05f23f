// Stand-in for the ads library's conversions of the web and deletion requests to platform ones.
package measurement;

public final class WebRegistrar {
    public static void deletionRegistrations() {
    }

    public static void sourceRegistrations() {
    }

    public static void triggerRegistrations() {
    }
}
