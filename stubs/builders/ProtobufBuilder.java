// Stand-in for the protobuf encoder's annotation builder.
package builders;

import protobuf.Protobuf;
import protobuf.ProtobufAttribute;

public final class ProtobufBuilder {
    public int tag;
    public Protobuf.IntEncoding encoding = Protobuf.IntEncoding.DEFAULT;

    public static ProtobufBuilder builder() {
        return new ProtobufBuilder();
    }

    public final Protobuf build() {
        return new ProtobufAttribute(tag, encoding);
    }
}
