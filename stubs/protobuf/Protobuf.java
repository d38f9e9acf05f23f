// Stand-in for the protobuf encoder's field annotation and its int encodings.
package protobuf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares no elements; the encoders library's annotation has tag() and intEncoding().
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
    /** Ordinals 0, 1, 2: plain varint, zigzag varint, fixed width. */
    enum IntEncoding {
        DEFAULT,
        SIGNED,
        FIXED
    }
}
