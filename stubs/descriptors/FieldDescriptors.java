// Stand-in for the encoders library's descriptor helper: a named field with a Protobuf property.
package descriptors;

import app.bridge.Dispatcher;

import builders.ProtobufBuilder;

import encoders.FieldDescriptor;

public final class FieldDescriptors {
    public static FieldDescriptor buildField(ProtobufBuilder protobuf, Dispatcher builder) {
        builder.putComponent(protobuf.build());
        return builder.buildSnapshot();
    }
}
