// Stand-in for the protobuf encoder's map entry encoder: key as field 1, value as field 2.
package mapping;

import encoders.DataEncoder;
import encoders.ObjectEncoder;

import java.io.IOException;
import java.util.Map;

import protobuf.ProtobufEncoder;

public final class MapEntryEncoder implements ObjectEncoder<Map.Entry> {
    public MapEntryEncoder(int kind) {
    }

    @Override
    public final void encode(Map.Entry entry, DataEncoder out) throws IOException {
        out.add(ProtobufEncoder.KEY_FIELD, entry.getKey());
        out.add(ProtobufEncoder.VALUE_FIELD, entry.getValue());
    }
}
