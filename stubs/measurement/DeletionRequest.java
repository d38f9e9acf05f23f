// Stand-in for the ads library's registration deletion request.
package measurement;

public final class DeletionRequest {
}
