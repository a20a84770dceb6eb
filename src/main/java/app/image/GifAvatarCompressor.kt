/*
 * Recompresses an animated GIF by downscaling it and keeping only every stride-th frame. The
 * source is first decoded for bounds and parsed for its frame delays. From those the code works
 * out a frame stride and a target longest side, and sometimes a power-of-two decode sample size.
 * The kept frames are then re-encoded with GifEncoder into an in-memory stream. The input bytes
 * come back unchanged on any early exit or thrown error, or when the output is not smaller.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Log
import app.bootstrap.VoiceChatUtils
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import app.util5.PathParser
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Shrinks an animated GIF avatar by downscaling and dropping frames; the original bytes are
 * returned whenever that does not give a smaller file.
 */
object GifAvatarCompressor {
    /**
     * The decoder is declared outside the try so that the finally block can clear it on every exit
     * path, including early returns.
     */
    fun compress(data: ByteArray): ByteArray {
        SystemClock.uptimeMillis()
        var decoder: StandardGifDecoder? = null
        return try {
            // With inJustDecodeBounds set, only the dimensions are read and no bitmap is
            // allocated; a width or height of zero or less means the bytes could not be read as an
            // image.
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(data, 0, data.size, opts)
            var curW = opts.outWidth; var curH = opts.outHeight
            if (curW <= 0 || curH <= 0) return data
            val maxDimOrig = max(curW, curH)
            val hp = GifHeaderParser(); hp.setData(data); val h1 = hp.parseHeader()
            val buffer = ByteBuffer.wrap(data)
            decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()), h1, buffer, 1)
            if (decoder.status != GifDecoder.STATUS_OK || decoder.frameCount <= 0) return data
            val n1 = decoder.frameCount
            val delays = VoiceChatUtils.parseGifFrameDelays(data)
            // A zero delay means 100 ms; a missing one is taken from the decoder.
            val rawMs = IntArray(n1) { i -> val d = if (i in delays.indices) delays[i] else -1; if (d > 0) d else if (d == 0) 100 else decoder.getDelay(i).takeIf { it > 0 } ?: 100 }
            val sumMs = rawMs.sum()
            // Frames per second over the whole clip, with the sum floored at 1 to avoid dividing
            // by zero; for example, 60 frames totalling 1000 ms gives 60 fps.
            val fps = n1.toDouble() * 1000.0 / (if (sumMs < 1) 1 else sumMs)
            // byDur keeps the output at roughly 120 frames or fewer, and byFps keeps it near 30
            // fps; the larger of the two wins, so 60 fps gives byFps = 2 and a stride of at least
            // 2.
            val byDur = ceil(n1.toDouble() / 120).toInt()
            val byFps = max(1, PathParser.roundToIntChecked(fps / 30))
            val stride = max(byDur, byFps)
            val estOut = ceil(n1.toDouble() / stride).toInt().coerceAtLeast(1)
            // Fewer output frames allow a larger side; for example, estOut 60 gives sqrt(3932160 /
            // 60) = 256, and the result is always clamped to the range 200 to 512.
            val maxDimByBytes = if (estOut > 0) sqrt(3.93216E06 / estOut).toInt().coerceIn(200, 512) else 512
            // A GIF that is already small enough in dimensions, byte size and frame count is
            // returned untouched, without re-encoding.
            if (maxDimOrig <= maxDimByBytes && data.size <= 409600L && n1 <= 120) return data
            var decodeDiv = 1
            // The sample size doubles while half the current side still reaches the target; for
            // example, 1024 with a target of 256 stops at 256 with decodeDiv 4, so the decoder
            // never produces frames smaller than the target.
            while (max(curW, curH) / 2 >= maxDimByBytes) { curW /= 2; curH /= 2; decodeDiv *= 2 }
            if (decodeDiv > 1) { decoder.setData(h1, buffer, decodeDiv); if (decoder.status != GifDecoder.STATUS_OK) return data }
            val origMax = max(decoder.width, decoder.height).coerceAtLeast(1)
            // The scale is computed from the decoder's sampled size, so createScaledBitmap only
            // has to close the gap that power-of-two sampling leaves.
            val scale = if (origMax <= maxDimByBytes) 1f else maxDimByBytes.toFloat() / origMax.toFloat()
            val outW = max(1, (decoder.width * scale).toInt())
            val outH = max(1, (decoder.height * scale).toInt())
            val bos = ByteArrayOutputStream(65536)
            val gif = GifEncoder().apply { quality = 10; repeat = 0 }
            gif.output = bos
            // The signature is written straight to the stream and headerWritten is set by hand, so
            // the encoder does not write it again.
            gif.headerWritten = try { for (c in "GIF89a") bos.write(c.code); true } catch (e: IOException) { false }
            if (!gif.headerWritten) return data
            gif.width = outW.takeIf { it >= 1 } ?: 320
            gif.height = outH.takeIf { it >= 1 } ?: 240
            gif.firstFrame = true
            var accMs = 0
            var outCount = 0
            for (i in 0 until n1) {
                decoder.advance()
                val bmp = decoder.nextFrame
                accMs += rawMs[i]
                // Skipped frames still add their delay to accMs, so each kept frame carries the
                // time of the frames it replaces and the total duration is kept.
                if (i % stride != 0 || bmp == null || bmp.isRecycled) continue
                // The frame is always scaled or copied, so the encoder receives a bitmap separate
                // from the one the decoder reuses.
                val bmp2 = if (bmp.width != outW || bmp.height != outH) Bitmap.createScaledBitmap(bmp, outW, outH, true) else bmp.copy(bmp.config ?: Bitmap.Config.ARGB_8888, false)
                // The delay is stored in hundredths of a second with a floor of 20 ms; for
                // example, 3 merged frames of 40 ms each give 120 ms, which is stored as 12.
                gif.delay = (if (accMs >= 20) accMs else 20) / 10
                gif.addFrame(bmp2)
                outCount++
                accMs = 0
            }
            gif.finish()
            val result = bos.toByteArray()
            // The result is used only when at least one frame was written and the output is
            // strictly smaller than the input.
            if (outCount == 0 || result.isEmpty() || result.size >= data.size) data else {
                val ratio = data.size.toDouble() / (result.size.takeIf { it > 0 } ?: 1).toDouble()
                String.format("%.1f", ratio); String.format("%.1f", fps); SystemClock.uptimeMillis()
                result
            }
        } catch (e: OutOfMemoryError) { Log.w("GifAvatarCompress", "compress oom", e); data } catch (t: Throwable) { Log.w("GifAvatarCompress", "compress fail", t); data } finally { runCatching { decoder?.clear() } }
    }
}
