/*
 * Checks ProtobufEncoder against exact protobuf wire bytes. Fields are FieldDescriptors built with
 * a tag and an integer encoding. Item's object encoder writes name and count to fields 1 and 2.
 * Any other object without an encoder falls back to its toString in field 1. Tests register extra
 * value encoders before calling encoder().
 */
package protobuf;

import static org.junit.Assert.*;

import app.messaging.MessageEvent;
import builders.ProtobufBuilder;
import descriptors.FieldDescriptors;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtobufEncoderTest {
    static final class Item {
        final String name;
        final int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * The descriptor carries the tag and encoding through ProtobufBuilder; its name is "f" plus
     * the tag.
     */
    static FieldDescriptor field(int tag, Protobuf.IntEncoding encoding) {
        ProtobufBuilder protobuf = ProtobufBuilder.builder();
        protobuf.tag = tag;
        protobuf.encoding = encoding;
        return FieldDescriptors.buildField(protobuf, FieldDescriptor.of("f" + tag));
    }

    static final FieldDescriptor F1 = field(1, Protobuf.IntEncoding.DEFAULT);
    static final FieldDescriptor F2 = field(2, Protobuf.IntEncoding.DEFAULT);
    static final FieldDescriptor F3 = field(3, Protobuf.IntEncoding.DEFAULT);
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Map objectEncoders = new HashMap();
    final Map valueEncoders = new HashMap();

    ProtobufEncoder encoder() {
        // Registered again on every call, so a test may call encoder() twice and write to the same
        // out.
        objectEncoders.put(Item.class, (ObjectEncoder<Item>) (item, ctx) -> ctx.add(F1, item.name).add(F2, item.count));
        return new ProtobufEncoder(out, objectEncoders, valueEncoders, (ObjectEncoder<Object>) (value, ctx) -> ctx.add(F1, value.toString()));
    }

    static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) { result[i] = (byte) values[i]; }
        return result;
    }

    @Test
    public void encodesNestedObjectsEnumsMapsAndValues() throws Exception {
        valueEncoders.put(Boolean[].class, (ValueEncoder<Boolean[]>) (v, ctx) -> ctx.encodeBoolean(v[0]));
        encoder().add(F1, new Item("ab", 2)).add(F2, MessageEvent.MESSAGE_OPEN)
                .add(F3, Collections.singletonMap("k", 7)).add(F2, new Boolean[] {true});
        // Each key byte is tag times 8 plus the wire type: 0x0A is field 1 length-delimited and
        // 0x10 is field 2 varint. The Item nests with length 6, and the map becomes one entry of
        // length 5 with its key in field 1 and its value in field 2. The Boolean[] encoder writes
        // true as 1.
        assertArrayEquals(bytes(0x0A, 6, 0x0A, 2, 'a', 'b', 0x10, 2, 0x10, 2,
                0x1A, 5, 0x0A, 1, 'k', 0x10, 7, 0x10, 1), out.toByteArray());
    }

    @Test
    public void varintZigzagAndFixedForms() throws Exception {
        encoder().add(F1, 300).add(field(2, Protobuf.IntEncoding.SIGNED), -1)
                .add(field(3, Protobuf.IntEncoding.FIXED), 1).add(F1, -1)
                .add(field(4, Protobuf.IntEncoding.SIGNED), 1L);
        // 300 becomes the varint 0xAC 0x02. Signed -1 zigzags to 1 and signed 1L to 2. The fixed
        // field 3 (0x1D) takes four little-endian bytes, and a plain int -1 takes five bytes as a
        // 32-bit varint.
        assertArrayEquals(bytes(0x08, 0xAC, 0x02, 0x10, 0x01, 0x1D, 1, 0, 0, 0,
                0x08, 0xFF, 0xFF, 0xFF, 0xFF, 0x0F, 0x20, 0x02), out.toByteArray());
    }

    @Test
    public void defaultsAreSkippedExceptInsideCollections() throws Exception {
        encoder().add(F1, 0).add(F2, "").add(F3, new Item("", 0)).add(F1, MessageEvent.UNKNOWN_EVENT);
        assertEquals(0, out.size());
        // A collection element is written even when it is the default, here 0 as 0x08 0x00.
        encoder().add(F1, Collections.singletonList(0));
        assertArrayEquals(bytes(0x08, 0x00), out.toByteArray());
    }

    @Test
    public void secondValueInContextAndMissingProtobufThrow() throws Exception {
        valueEncoders.put(java.util.Date.class, (ValueEncoder<java.util.Date>) (v, ctx) -> ctx.encodeString("a").encodeString("b"));
        ProtobufEncoder encoder = encoder();
        assertThrows(EncodingException.class, () -> encoder.add(F1, new java.util.Date()));
        FieldDescriptor bare = FieldDescriptor.of("bare").buildSnapshot();
        // A descriptor without a protobuf tag passes for the default 0, but throws once a value
        // would really be written.
        encoder.add(bare, 0);
        assertThrows(EncodingException.class, () -> encoder.add(bare, 5));
        assertThrows(EncodingException.class, () -> encoder.add(bare, "x"));
    }
}
