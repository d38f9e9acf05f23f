package sync;

// Parameter type of CryptoHelper's abstract hooks, which nothing implements.
public final class Value {
}
