/*
 * Reference-counted wrapper around a RandomAccessFile. openStream counts each new stream under the
 * lock and refuses once the handle is closed. close marks the handle closed and closes the file at
 * once only if no stream is counted. The flags sit under the ReentrantLock, while file calls
 * synchronize on the handle itself.
 */
package io.buffer;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public final class FileHandle implements Closeable {

    public final RandomAccessFile file;

    public final ReentrantLock lock = new ReentrantLock();
    public int openStreamCount;
    public boolean closed;

    public FileHandle(RandomAccessFile file) {
        this.file = file;
    }

    public final FileStream openStream(long position) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // The count rises under the same lock that close uses to read it, and after closed is
            // set openStream throws, so no stream can start once close has decided to shut the
            // file.
            if (!this.closed) {
                this.openStreamCount++;
            } else {
                throw new IllegalStateException("closed");
            }
        } finally {
            reentrantLock.unlock();
        }
        return new FileStream(this, position);
    }

    @Override
    public void close() {
        int i;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // A repeated close does nothing.
            if (this.closed) {
                return;
            }
            this.closed = true;
            i = this.openStreamCount;
        } finally {
            reentrantLock.unlock();
        }
        // Open streams keep the file alive; the last one closes it.
        if (i != 0) {
            return;
        }
        synchronized (this) {
            try {
                this.file.close();
            } catch (IOException e) {
                // An IOException from closing propagates unchecked through rethrow.
                throw rethrow(e);
            }
        }
    }

    public final long size() throws IOException {
        long length;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Fails fast on a closed handle before touching the file.
            if (this.closed) {
                throw new IllegalStateException("closed");
            }
        } finally {
            reentrantLock.unlock();
        }
        synchronized (this) {
            length = this.file.length();
        }
        return length;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
