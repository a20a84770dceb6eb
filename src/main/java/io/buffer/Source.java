package io.buffer;

import java.io.Closeable;

public interface Source extends Closeable {
    /**
     * Reads up to byteCount bytes into buffer2 and returns the count, or -1 at end.
     */
    long read(Buffer2 buffer2, long byteCount);

    TimeoutScope timeout();
}
