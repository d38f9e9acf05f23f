// Stand-in for the protobuf encoder's runtime instance of the Protobuf annotation.
package protobuf;

import java.lang.annotation.Annotation;

public final class ProtobufAttribute implements Protobuf {
    public final int tag;
    public final Protobuf.IntEncoding encoding;

    public ProtobufAttribute(int tag, Protobuf.IntEncoding encoding) {
        this.tag = tag;
        this.encoding = encoding;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }
}
