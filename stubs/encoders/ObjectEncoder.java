// Stand-in for the encoders library's object encoder (writes fields into a DataEncoder).
package encoders;

public interface ObjectEncoder<T> extends Encoder<T, DataEncoder> {
}
