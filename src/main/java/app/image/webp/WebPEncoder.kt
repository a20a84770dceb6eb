/*
 * Wraps a native WebP handle in one of two modes. The four-argument constructor makes a reader
 * with a known frame count, and the three-argument one makes an encoder that starts at zero
 * frames. addFrame and finish may be called until close. close frees the handle with the native
 * call matching its mode and sets it to 0, so a second close does nothing and later calls fail the
 * closed check.
 */
package app.image.webp

import com.solvifen.app.core.image.webp.WebPNative

// mode 0 owns a native reader handle, mode 1 a native encoder handle.
class WebPEncoder : AutoCloseable {
    val mode: Int
    var nativeHandle: Long
    val width: Int
    val height: Int
    var frameCount: Int = 0

    constructor(
        width: Int,
        height: Int,
        nativeHandle: Long,
    ) {
        this.mode = 1
        this.width = width
        this.height = height
        this.nativeHandle = nativeHandle
    }

    constructor(
        width: Int,
        height: Int,
        frameCount: Int,
        nativeHandle: Long,
    ) {
        this.mode = 0
        this.nativeHandle = nativeHandle
        this.width = width
        this.height = height
        this.frameCount = frameCount
    }

    fun addFrame(
        durationMs: Int,
        argb: IntArray,
    ): Boolean {
        val handle = nativeHandle
        check(handle != 0L) { "closed" }
        // Rejects negative durations and pixel arrays not exactly width times height, so a 4×2
        // encoder needs 8 ints. frameCount grows only when the native add succeeds.
        if (durationMs < 0 || argb.size != width * height) return false
        if (!WebPNative.add(handle, argb, durationMs)) return false
        frameCount += 1
        return true
    }

    /** The encoded animation of the frames added so far, or null when the native encoder fails. */
    fun finish(): ByteArray? {
        val handle = nativeHandle
        check(handle != 0L) { "closed" }
        return WebPNative.finish(handle)
    }

    override fun close() {
        when (mode) {
            0 -> {
                val handle = nativeHandle
                if (handle != 0L) {
                    WebPNative.readerClose(handle)
                    nativeHandle = 0L
                }
            }
            else -> {
                val handle = nativeHandle
                if (handle != 0L) {
                    WebPNative.destroy(handle)
                    nativeHandle = 0L
                }
            }
        }
    }
}
