/*
 * Writes objects as protobuf wire-format bytes to out. encodeObject picks the encoding from the
 * runtime type: strings, byte arrays, floats, doubles, other numbers and booleans are written
 * directly, collections repeat the field, maps become key/value entry messages, and other objects
 * go to a registered object or value encoder, an enum path or the fallback. Nested messages need
 * their byte length before their body, so encodeNested runs the encoder twice, first into a
 * counting stream swapped in for out. A single ValueEncoderContext is reset before each value
 * encoder call and writes back through encodeObject and encodeInt.
 */
package protobuf;

import app.bridge.Dispatcher;

import builders.ProtobufBuilder;

import descriptors.FieldDescriptors;

import encoders.DataEncoder;
import encoders.Encoder;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;

import mapping.MapEntryEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Protobuf encoder.
 *
 * <p>This encoder writes any object structure in the protobuf message format. Objects without a
 * registered object or value encoder are handed to the fallback encoder.
 *
 * <p>This class writes directly to the underlying output stream and is not thread safe.
 */
public final class ProtobufEncoder implements DataEncoder {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  public static final FieldDescriptor KEY_FIELD;
  public static final FieldDescriptor VALUE_FIELD;
  public static final MapEntryEncoder MAP_ENTRY_ENCODER;

  static {
    // Map entries are written as nested messages whose key uses tag 1 and value tag 2, the layout
    // protobuf uses for map fields.
    Dispatcher keyBuilder = FieldDescriptor.of("key");
    ProtobufBuilder keyProtobuf = ProtobufBuilder.builder();
    keyProtobuf.tag = 1;
    KEY_FIELD = FieldDescriptors.buildField(keyProtobuf, keyBuilder);
    Dispatcher valueBuilder = FieldDescriptor.of("value");
    ProtobufBuilder valueProtobuf = ProtobufBuilder.builder();
    valueProtobuf.tag = 2;
    VALUE_FIELD = FieldDescriptors.buildField(valueProtobuf, valueBuilder);
    MAP_ENTRY_ENCODER = new MapEntryEncoder(1);
  }

  /**
   * Not final because encodeNested swaps in a counting stream for its first pass.
   */
  public OutputStream out;
  public final Map objectEncoders;
  public final Map valueEncoders;
  public final ObjectEncoder fallbackEncoder;
  /**
   * One shared context serves every value encoder call; encodeObject resets it before each use.
   */
  public final ValueEncoderContext valueEncoderContext = new ValueEncoderContext(this);

  public ProtobufEncoder(
      ByteArrayOutputStream out,
      Map objectEncoders,
      Map valueEncoders,
      ObjectEncoder fallbackEncoder) {
    this.out = out;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  @Override
  public final DataEncoder add(FieldDescriptor field, Object value) throws IOException {
    // Top-level adds pass skipDefault true, so zero, empty and null values are left out.
    encodeObject(field, value, true);
    return this;
  }

  @Override
  public final DataEncoder add(FieldDescriptor field, long value) throws IOException {
    encodeLong(field, value, true);
    return this;
  }

  @Override
  public final DataEncoder add(FieldDescriptor field, int value) throws IOException {
    encodeInt(field, value, true);
    return this;
  }

  public final void encodeNested(
      ObjectEncoder objectEncoder,
      FieldDescriptor field,
      Object value,
      boolean skipDefault)
      throws IOException {
    long size;
    // First pass only counts the bytes so the length prefix can be written.
    try (final CountingOutputStream cos = new CountingOutputStream()) {
      cos.count = 0L;
      final OutputStream actualOut = out;
      // Redirecting out makes the nested encoder's writes, including deeper nesting, count bytes
      // instead of emitting them; the finally restores the real stream even if encoding throws.
      out = cos;
      try {
        objectEncoder.encode(value, this);
      } finally {
        out = actualOut;
      }
      size = cos.count;
    }
    // An empty nested message is dropped only under skipDefault; map entries always pass false, so
    // an entry with empty key and value still appears.
    if (skipDefault && size == 0) {
      return;
    }
    // wire type 2: length delimited
    writeVarint32((getFieldNumber(field) << 3) | 2);
    // With tag 3 the key is (3 << 3) | 2 = 26, one byte 0x1A, and a 5-byte body gets length byte
    // 0x05; the second encode must then write exactly size bytes or the prefix is wrong.
    writeVarint64(size);
    objectEncoder.encode(value, this);
  }

  public final void encodeObject(
      FieldDescriptor field, Object obj, boolean skipDefault) throws IOException {
    // Null writes nothing, even inside a collection or when skipDefault is false.
    if (obj == null) {
      return;
    }
    if (obj instanceof CharSequence) {
      final CharSequence charSequence = (CharSequence) obj;
      if (skipDefault && charSequence.length() == 0) {
        return;
      }
      writeVarint32((getFieldNumber(field) << 3) | 2);
      // The length prefix counts UTF-8 bytes, not chars: é is one char but two bytes.
      final byte[] bytes = charSequence.toString().getBytes(UTF8);
      writeVarint32(bytes.length);
      out.write(bytes);
    } else if (obj instanceof Collection<?>) {
      for (Object o : (Collection<Object>) obj) {
        // Each element repeats the same tag and passes skipDefault false, so zero or empty
        // elements are kept.
        encodeObject(field, o, false);
      }
    } else if (obj instanceof Map<?, ?>) {
      for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) obj).entrySet()) {
        encodeNested(MAP_ENTRY_ENCODER, field, entry, false);
      }
    } else if (obj instanceof Double) {
      // Double and Float are checked before Number, which would otherwise truncate them through
      // longValue.
      final double aDouble = (double) obj;
      if (!skipDefault || aDouble != 0) {
        // wire type 1: 64-bit
        writeVarint32((getFieldNumber(field) << 3) | 1);
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(aDouble).array());
      }
    } else if (obj instanceof Float) {
      final float aFloat = (float) obj;
      if (!skipDefault || aFloat != 0) {
        // wire type 5: 32-bit
        writeVarint32((getFieldNumber(field) << 3) | 5);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(aFloat).array());
      }
    } else if (obj instanceof Number) {
      // Remaining Number types such as Integer, Long or Short are widened to long and use the
      // field's integer encoding.
      encodeLong(field, ((Number) obj).longValue(), skipDefault);
    } else if (obj instanceof Boolean) {
      encodeInt(field, (boolean) obj ? 1 : 0, skipDefault);
    } else if (obj instanceof byte[]) {
      final byte[] aByte = (byte[]) obj;
      if (skipDefault && aByte.length == 0) {
        return;
      }
      writeVarint32((getFieldNumber(field) << 3) | 2);
      writeVarint32(aByte.length);
      out.write(aByte);
    } else {
      // Lookups use the exact runtime class, so a subclass of a registered type falls through to
      // the later branches.
      final ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(obj.getClass());
      if (encoder != null) {
        encodeNested(encoder, field, obj, skipDefault);
      } else {
        final Encoder valueEncoder = (ValueEncoder) valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
          final ValueEncoderContext context = valueEncoderContext;
          // Reset here so the value encoder can write one value for this field with this
          // skipDefault.
          context.valueWritten = false;
          context.field = field;
          context.skipDefault = skipDefault;
          valueEncoder.encode(obj, context);
        } else if (obj instanceof CodedEnum) {
          // Enum codes and ordinals always skip zero, even in a collection, so code 0 or the first
          // constant is never written.
          encodeInt(field, ((CodedEnum) obj).getCode(), true);
        } else if (obj instanceof Enum<?>) {
          encodeInt(field, ((Enum<?>) obj).ordinal(), true);
        } else {
          encodeNested(fallbackEncoder, field, obj, skipDefault);
        }
      }
    }
  }

  public final void encodeInt(FieldDescriptor field, int value, boolean skipDefault)
      throws IOException {
    // Zero is dropped before the config lookup, so a zero on a field without @Protobuf config does
    // not throw.
    if (skipDefault && value == 0) {
      return;
    }
    final Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
    if (protobuf == null) {
      throw new EncodingException("Field has no @Protobuf config");
    }
    final ProtobufAttribute attribute = (ProtobufAttribute) protobuf;
    // Ordinal 0 writes a plain varint, 1 a zigzag varint, 2 four little-endian bytes with wire
    // type 5; other ordinals write nothing.
    switch (attribute.encoding.ordinal()) {
      case 0:
        writeVarint32(attribute.tag << 3);
        writeVarint32(value);
        break;
      case 1:
        // zigzag encoding
        writeVarint32(attribute.tag << 3);
        // Zigzag maps -1 to 1, 1 to 2 and -2 to 3, so small negatives stay short.
        writeVarint32((value << 1) ^ (value >> 31));
        break;
      case 2:
        writeVarint32((attribute.tag << 3) | 5);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
        break;
    }
  }

  public final void encodeLong(FieldDescriptor field, long value, boolean skipDefault)
      throws IOException {
    if (skipDefault && value == 0) {
      return;
    }
    final Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
    if (protobuf == null) {
      throw new EncodingException("Field has no @Protobuf config");
    }
    final ProtobufAttribute attribute = (ProtobufAttribute) protobuf;
    // Same three encodings as encodeInt widened to 64 bits; the fixed form uses wire type 1 and
    // eight bytes.
    switch (attribute.encoding.ordinal()) {
      case 0:
        writeVarint32(attribute.tag << 3);
        writeVarint64(value);
        break;
      case 1:
        // zigzag encoding
        writeVarint32(attribute.tag << 3);
        writeVarint64((value << 1) ^ (value >> 63));
        break;
      case 2:
        writeVarint32((attribute.tag << 3) | 1);
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
        break;
    }
  }

  public static int getFieldNumber(FieldDescriptor fieldDescriptor) {
    final Protobuf protobuf = (Protobuf) fieldDescriptor.properties.get(Protobuf.class);
    if (protobuf == null) {
      throw new EncodingException("Field has no @Protobuf config");
    }
    return ((ProtobufAttribute) protobuf).tag;
  }

  public final void writeVarint32(int value) throws IOException {
    // Seven bits per byte, lowest first, with 0x80 marking that more follow; 300 becomes 0xAC
    // 0x02. The unsigned shift ends a negative value after five bytes.
    while ((value & ~0x7F) != 0) {
      out.write((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write(value & 0x7F);
  }

  public final void writeVarint64(long value) throws IOException {
    // Same scheme for longs; a negative value takes ten bytes.
    while ((value & ~0x7FL) != 0) {
      out.write(((int) value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write(((int) value & 0x7F));
  }
}
