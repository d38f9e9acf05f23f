// Stand-in for the encoders library's value encoder (writes one value into a ValueAppender).
package encoders;

public interface ValueEncoder<T> extends Encoder<T, ValueAppender> {
}
