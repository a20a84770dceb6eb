/*
 * Contract for a byte destination: write takes a buffer and a byte count, plus flush, close and a
 * per-sink timeout.
 */
package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer buffer2, long byteCount);
}
