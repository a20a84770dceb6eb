package com.solvifen.app.core.image.webp

import java.nio.ByteBuffer

/**
 * JNI bridge to the bundled WebP encoder/decoder.
 *
 * Do NOT minify/obfuscate this class: its method names map to native JNI symbols
 * (Java_..._WebPNative_*) resolved by name at runtime.
 */
object WebPNative {

    /**
     * The library load runs at most once, on first read of isNativeLoaded; any failure, including
     * an unsatisfied link error, yields false instead of throwing.
     */
    private val nativeLoaded = kotlin.lazy {
        try {
            System.loadLibrary("webp_jni")
            true
        } catch (_: Throwable) {
            false
        }
    }

    @JvmStatic
    val isNativeLoaded: Boolean get() = nativeLoaded.value

    // Encoder.
    @JvmStatic
    external fun create(width: Int, height: Int, quality: Int, method: Int): Long
    /**
     * Calls to the external methods fail with an unsatisfied link error when the library did not
     * load, so isNativeLoaded should be checked first.
     */
    @JvmStatic
    external fun add(handle: Long, argb: IntArray, durationMs: Int): Boolean
    @JvmStatic
    external fun finish(handle: Long): ByteArray?
    @JvmStatic
    external fun destroy(handle: Long)

    // Decoder.
    @JvmStatic
    external fun readerOpen(bytes: ByteArray): Long
    @JvmStatic
    external fun readerInfo(handle: Long, out: IntArray): Boolean
    @JvmStatic
    external fun readerAdvance(handle: Long): Int
    @JvmStatic
    external fun readerRender(handle: Long, out: ByteBuffer, width: Int, height: Int): Boolean
    @JvmStatic
    external fun readerClose(handle: Long)
}
