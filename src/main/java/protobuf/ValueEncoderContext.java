/*
 * Lets a value encoder write exactly one string or boolean for the field and skipDefault that
 * ProtobufEncoder set on it before the call; valueWritten rejects a second write until
 * ProtobufEncoder resets it for the next value.
 */
package protobuf;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ValueAppender;

import java.io.IOException;

/** Implementation of {@link ValueAppender} that throws if any value is being added twice. */
public final class ValueEncoderContext implements ValueAppender {
  public final ProtobufEncoder owner;
  public FieldDescriptor field;
  public boolean valueWritten = false;
  public boolean skipDefault = false;

  public ValueEncoderContext(ProtobufEncoder owner) {
    this.owner = owner;
  }

  @Override
  public final ValueAppender encodeString(String value) throws IOException {
    if (valueWritten) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueWritten = true;
    // Goes through encodeObject, so an empty string is omitted when skipDefault is set.
    owner.encodeObject(field, value, skipDefault);
    return this;
  }

  @Override
  public final ValueAppender encodeBoolean(boolean value) throws IOException {
    if (valueWritten) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueWritten = true;
    // Booleans become int 1 or 0, so false is omitted under skipDefault.
    owner.encodeInt(field, value ? 1 : 0, skipDefault);
    return this;
  }
}
