// Stand-in for the protobuf encoder's sizing stream: counts bytes and drops them.
package protobuf;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long count;

    @Override
    public final void write(int b) {
        count++;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        count += len;
    }
}
