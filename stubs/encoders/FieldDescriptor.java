// Stand-in for the encoders library's field descriptor: a field's properties by type.
package encoders;

import app.bridge.Dispatcher;

import java.util.Map;

public final class FieldDescriptor {
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        // The name is dropped; the encoders library's FieldDescriptor keeps it for getName.
        this.properties = properties;
    }

    /** Starts a descriptor builder for the name; its buildSnapshot gives the descriptor. */
    public static Dispatcher of(String name) {
        return new Dispatcher(null, name);
    }
}
