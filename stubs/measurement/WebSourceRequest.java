// Stand-in for the ads library's web source registration request.
package measurement;

public final class WebSourceRequest {
}
