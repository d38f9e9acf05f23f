// Stand-in for the ads library's web trigger registration request.
package measurement;

public final class WebTriggerRequest {
}
