// Stand-in for the encoders library's object encoder context.
package encoders;

import java.io.IOException;

public interface DataEncoder {
    DataEncoder add(FieldDescriptor field, Object value) throws IOException;

    DataEncoder add(FieldDescriptor field, long value) throws IOException;

    DataEncoder add(FieldDescriptor field, int value) throws IOException;
}
