/*
 * Re-encodes bytes parsed as an animated GIF into animated WebP through a native encoder. The
 * frame delays are read once, then each rung in sizeSteps is tried in order. For each rung,
 * selectIndices thins the frames, scale fits the longest side, and a fresh decoder renders the
 * chosen frames into a reused ARGB bitmap whose pixels go to WebPEncoder. The first output within
 * MAX_OUTPUT_SIZE is returned. Null is returned when the native library is missing, the input is
 * not a multi-frame image, a frame or encode step fails, or no rung fits.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import app.bootstrap.VoiceChatUtils
import avatar.upload.Rung
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import common.FrameSequence
import app.image.webp.WebPEncoder
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.solvifen.app.core.image.webp.WebPNative
import app.util5.PathParser
import java.nio.ByteBuffer
import kotlin.math.max

/**
 * Re-encodes an animated GIF as an animated WebP, stepping down the size and frame rate
 * until the result fits the size limit.
 */
object WebpCompressor {

    /**
     * The byte limit of 300 KiB that a rung's output must not exceed to be accepted.
     */
    private const val MAX_OUTPUT_SIZE = 300 * 1024

    /**
     * The rungs are tried from first to last, and each supplies the maxWidth and minFrameMs that
     * are used for one encoding attempt.
     */
    val sizeSteps = listOf(
        Rung(240, 16),
        Rung(200, 16),
        Rung(200, 12),
        Rung(160, 10)
    )

    fun compress(webpBytes: ByteArray): ByteArray? {
        if (!WebPNative.isNativeLoaded || webpBytes.size < 6) return null

        val parser = GifHeaderParser()
        parser.setData(webpBytes)
        val header = parser.parseHeader()
        if (header.status != GifDecoder.STATUS_OK || header.numFrames < 2) return null
        if (header.width <= 0 || header.height <= 0) return null

        val parsedDelays = VoiceChatUtils.parseGifFrameDelays(webpBytes)
        // The parsed delays are used when there are at least as many as frames, cut down to the
        // frame count; otherwise the missing tail is filled from a decoder that is cleared right
        // after.
        val frameDurations = parsedDelays
            .takeIf { it.size >= header.numFrames }
            ?.copyOf(header.numFrames)
            ?: run {
                // Delays missing from the quick parse are read from the decoder.
                val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()), header, ByteBuffer.wrap(webpBytes), 1)
                try {
                    IntArray(header.numFrames) { i ->
                        if (i < parsedDelays.size) parsedDelays[i] else decoder.getDelay(i)
                    }
                } finally {
                    decoder.clear()
                }
            }

        for (step in sizeSteps) {
            val maxDim = step.maxWidth
            val minMs = step.minFrameMs
            val selection = selectIndices(frameDurations, minMs)
            val srcIndices = selection.frameIndices
            val durations = selection.delaysCs

            // When the source already fits within maxDim, it keeps its own size and is never
            // upscaled.
            val (outW, outH) = if (max(header.width, header.height) <= maxDim) {
                header.width to header.height
            } else {
                scale(header.width, header.height, maxDim)
            }

            var dsFactor = 1
            // The decode sample size is the largest power of two, up to 8, whose sampled side
            // still reaches the output side; for example, 960 with an output of 240 gives dsFactor
            // 4.
            while (max(header.width, header.height) / (dsFactor * 2) >= max(outW, outH) && dsFactor < 8) {
                dsFactor *= 2
            }

            // Each rung gets its own decoder at that rung's sample size, because the previous one
            // was cleared in the finally block.
            val webpDecoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()), header, ByteBuffer.wrap(webpBytes), dsFactor)
            webpDecoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888)
            // The render bitmap, canvas and pixel array are allocated once per rung and reused for
            // every kept frame.
            val renderBmp = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(renderBmp)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            val renderRect = Rect(0, 0, outW, outH)
            val pixels = IntArray(outW * outH)
            var nativeHandle = 0L
            if (WebPNative.isNativeLoaded && outW > 0 && outH > 0) {
                nativeHandle = WebPNative.create(outW, outH, 70, 5)
            }
            // Failing to create the native encoder returns null at once, without trying smaller
            // rungs, after releasing the decoder and bitmap made so far.
            val encoder = if (nativeHandle != 0L) WebPEncoder(outW, outH, nativeHandle) else null

            if (encoder == null) {
                webpDecoder.clear()
                renderBmp.recycle()
                return null
            }

            try {
                var outIdx = 0
                // Every source frame up to the last selected one is decoded in order, including
                // the skipped ones, and each decoded bitmap is recycled; frames after maxSrc are
                // never decoded.
                val maxSrc = srcIndices.last()
                for (srcIdx in 0..maxSrc) {
                    webpDecoder.advance()
                    // A missing frame ends the whole compression with null, and the finally block
                    // still releases the encoder, decoder and bitmap.
                    val frame = webpDecoder.nextFrame ?: return null
                    // srcIndices is ascending, so outIdx only moves forward and matches each
                    // selected source index exactly once.
                    if (srcIdx == srcIndices[outIdx]) {
                        try {
                            renderBmp.eraseColor(Color.TRANSPARENT)
                            canvas.drawBitmap(frame, null, renderRect, paint)
                            renderBmp.getPixels(pixels, 0, outW, 0, 0, outW, outH)
                            val duration = durations[outIdx]
                            // The durations are in hundredths of a second and are passed on
                            // multiplied by 10; a rejected frame returns null.
                            if (!encoder.addFrame(duration * 10, pixels)) return null
                            outIdx++
                        } finally {
                            frame.recycle()
                        }
                    } else {
                        frame.recycle()
                    }
                    if (srcIdx == maxSrc) break
                }

                val data = if (encoder.nativeHandle != 0L) {
                    // Finishing is only attempted when at least one frame was added; otherwise
                    // data is null and the method returns null.
                    if (encoder.frameCount != 0) WebPNative.finish(encoder.nativeHandle) else null
                } else {
                    error("closed")
                }

                if (data == null) return null
                // An output over the limit falls through, so the finally block releases this
                // rung's resources and the loop tries the next, smaller rung.
                if (data.size <= MAX_OUTPUT_SIZE) {
                    return data
                }
            } finally {
                encoder.close()
                webpDecoder.clear()
                renderBmp.recycle()
            }
        }

        // This point is reached only when every rung produced output larger than MAX_OUTPUT_SIZE.
        return null
    }

    /**
     * Picks a frame whenever floor(timestamp * minMs / 1000) reaches a new slot; for example,
     * timestamps 0, 40, 80, 120 with minMs 10 select frames 0 and 3. Each delay in the result
     * spans from its frame to the next kept one.
     */
    private fun selectIndices(
        durations: IntArray,
        minMs: Int
    ): FrameSequence {
        val n = durations.size
        if (n == 0) return FrameSequence(IntArray(0), IntArray(0))
        val timestamps = PathParser.cumulativeDurations(durations)
        val selected = mutableListOf<Int>()
        var nextTime = 0L
        for (i in 0 until n) {
            val timestamp = timestamps[i]
            if (timestamp * minMs >= nextTime * 1000L) {
                selected.add(i)
                nextTime = (timestamp * minMs / 1000L) + 1L
            }
        }
        // A selection of fewer than two frames falls back to every frame, so the output always
        // stays animated.
        if (selected.size < 2) {
            val all = IntArray(n) { it }
            return FrameSequence(all, PathParser.computeSegmentDurations(timestamps, all.toList()))
        }
        return FrameSequence(selected.toIntArray(), PathParser.computeSegmentDurations(timestamps, selected))
    }

    /**
     * Both sides are scaled by the same ratio and rounded, each at least 1; for example, 480x360
     * with maxDim 240 becomes 240x180.
     */
    private fun scale(origW: Int, origH: Int, maxDim: Int): Pair<Int, Int> {
        val longer = max(origW, origH)
        if (longer <= maxDim) return origW to origH
        val ratio = maxDim.toDouble() / longer
        val w = max(1, PathParser.roundToIntChecked(origW * ratio))
        val h = max(1, PathParser.roundToIntChecked(origH * ratio))
        return w to h
    }
}
