// Stand-in for the encoders library's value encoder context.
package encoders;

import java.io.IOException;

public interface ValueAppender {
    ValueAppender encodeString(String value) throws IOException;

    ValueAppender encodeBoolean(boolean value) throws IOException;
}
