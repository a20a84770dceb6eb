/*
 * Wraps one native denoiser handle, usually obtained from createHandle. release destroys it under
 * a lock and zeroes it first, so the handle is freed at most once. The companion's process passes
 * a handle, a byte buffer of audio and a speech probability straight to native code.
 */
package com.solvifen.app.feature.voice.audio

import java.nio.ByteBuffer

/**
 * Holds a native RNNoise handle; [release] frees it.
 */
class RnnoiseDenoiser(handle: Long) {
    private val lock = Any()
    private var nativeHandle = handle

    /**
     * Copies and clears the handle inside the lock, so a repeated or concurrent release sees 0 and
     * does nothing.
     */
    fun release() {
        synchronized(lock) {
            val h = nativeHandle
            nativeHandle = 0L
            if (h != 0L) {
                nativeDestroy(h)
            }
        }
    }

    companion object {
        @Volatile
        private var nativeLoaded = false

        fun createHandle(): Long = nativeCreate()

        fun process(handle: Long, pcm16: ByteBuffer, vadSpeechProb: Int) {
            nativeProcess(handle, pcm16, vadSpeechProb)
        }

        @JvmStatic
        private external fun nativeCreate(): Long

        @JvmStatic
        private external fun nativeDestroy(handle: Long)

        @JvmStatic
        private external fun nativeProcess(handle: Long, pcm16: ByteBuffer, vadSpeechProb: Int)
    }
}
