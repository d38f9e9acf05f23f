// Stand-in for the platform-info library's user agent publisher.
package platforminfo;

public interface UserAgentSource {
    String userAgent();
}
