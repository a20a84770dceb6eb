/*
 * Contract for a byte origin that reads into a buffer, with a timeout; it is Closeable.
 */
package io.buffer;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
    long read(Buffer buffer2, long byteCount);

    Timeout timeout();
}
