/*
 * Counts bytes instead of storing them: each write adds its length to the public count field and
 * the data is dropped, so encoders can measure output without keeping it.
 */
package protobuf.encoding;

import java.io.OutputStream;

/**
 * Discards everything written to it and only counts the bytes.
 */
public final class CountingOutputStream extends OutputStream {

    public long count;

    @Override
    public final void write(int value) {
        this.count++;
    }

    @Override
    public final void write(byte[] bytes) {
        this.count += bytes.length;
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) {
        if (offset < 0 || offset > bytes.length || length < 0) {
            throw new IndexOutOfBoundsException();
        }
        int end = length + offset;
        // A negative end means offset plus length overflowed int, as with offset 5 and length
        // Integer.MAX_VALUE.
        if (end > bytes.length || end < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.count += length;
    }
}
