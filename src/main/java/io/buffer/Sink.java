package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Write side of a stream; timeout() bounds how long operations may block.
 */
public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    TimeoutScope timeout();

    void write(Buffer2 buffer2, long byteCount);
}
