/*
 * Passes reads through to a buffered source, copying each chunk into an exchange buffer and
 * emitting it. The closed flag makes cleanup run once: an I/O error releases the exchange, end of
 * stream closes the buffer, and close releases unless ThreadUtils.isInterrupted reports true.
 */
package io.exchange

import app.util.thread.ThreadUtils
import io.buffer.ExchangeBuffer
import io.cache.HandlerCache
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.Source

internal class ExchangeSource(
    private val source: BufferedSource,
    val exchange: HandlerCache,
    val buffer: ExchangeBuffer
) : Source {
    private var closed: Boolean = false

    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = try {
            source.read(sink, byteCount)
        } catch (e: IOException) {
            if (!closed) {
                closed = true
                exchange.release()
            }
            throw e
        }

        if (bytesRead == -1L) {
            if (!closed) {
                closed = true
                buffer.close()
            }
            return -1L
        }

        // New bytes sit at the end of sink, so with 100 bytes already there and 20 read, size is
        // 120 and offsets 100 to 119 are copied.
        sink.copyTo(buffer.data, sink.size - bytesRead, bytesRead)
        buffer.emitBuffered()
        return bytesRead
    }

    override fun timeout() = source.timeout()

    @Throws(IOException::class)
    override fun close() {
        if (!closed && !ThreadUtils.isInterrupted(this)) {
            closed = true
            exchange.release()
        }
        source.close()
    }
}
