package app.image

import android.graphics.Bitmap
import gif.GifWriter
import java.io.IOException
import java.io.OutputStream

/**
 * Writes an animated GIF frame by frame (GifAvatarCompressor). The caller writes the "GIF89a"
 * signature to [output] itself, then sets [headerWritten], the canvas [width] × [height] and
 * [firstFrame]. The first [addFrame] writes the logical screen, one shared 256-colour table taken
 * from that frame's most frequent colours and, when [repeat] is 0 or more, the loop count (0:
 * forever); every frame is mapped to that table and shown for [delay] hundredths of a second.
 * [quality] is the pixel stride when the colour table is sampled (1 reads every pixel).
 */
class GifEncoder {
    var quality: Int = 10
    var repeat: Int = -1
    var output: OutputStream? = null
    var headerWritten: Boolean = false
    var width: Int = 0
    var height: Int = 0
    var firstFrame: Boolean = true
    var delay: Int = 0

    private val palette = IntArray(256)

    /** Palette index for each 15-bit colour (5 bits a channel), -1 until first looked up. */
    private val nearest = IntArray(1 shl 15) { -1 }

    /** False when nothing could be written: no stream, no signature yet, or a write failed. */
    fun addFrame(frame: Bitmap): Boolean {
        val out = output ?: return false
        if (!headerWritten || width < 1 || height < 1) return false
        val pixels = IntArray(width * height)
        // A frame smaller than the canvas fills its top left corner; the rest stays index 0.
        val w = minOf(width, frame.width)
        val h = minOf(height, frame.height)
        frame.getPixels(pixels, 0, width, 0, 0, w, h)
        return try {
            if (firstFrame) {
                buildPalette(pixels)
                writeScreen(out)
                firstFrame = false
            }
            // Graphic control extension: no disposal, no transparency, the frame's delay.
            out.write(byteArrayOf(0x21, 0xF9.toByte(), 4, 0))
            writeShort(out, delay.coerceIn(0, 0xFFFF))
            out.write(0)
            out.write(0)
            // Image descriptor: the whole canvas, drawn with the global table.
            out.write(0x2C)
            writeShort(out, 0)
            writeShort(out, 0)
            writeShort(out, width)
            writeShort(out, height)
            out.write(0)
            val indices = ByteArray(pixels.size) { i -> indexOf(pixels[i]).toByte() }
            GifWriter.LzwEncoder(out, 8).encode(indices)
            true
        } catch (e: IOException) {
            false
        }
    }

    /** Ends the file; false when it could not be written. */
    fun finish(): Boolean {
        val out = output ?: return false
        return try {
            out.write(0x3B)
            out.flush()
            true
        } catch (e: IOException) {
            false
        }
    }

    private fun writeScreen(out: OutputStream) {
        writeShort(out, width)
        writeShort(out, height)
        // A global table of 256 entries, 8 bits of colour resolution.
        out.write(0x80 or 0x70 or 7)
        out.write(0)
        out.write(0)
        for (c in palette) {
            out.write(c shr 16 and 0xFF)
            out.write(c shr 8 and 0xFF)
            out.write(c and 0xFF)
        }
        if (repeat >= 0) {
            // NETSCAPE2.0 application extension with the loop count.
            out.write(byteArrayOf(0x21, 0xFF.toByte(), 11))
            out.write("NETSCAPE2.0".toByteArray(Charsets.US_ASCII))
            out.write(byteArrayOf(3, 1))
            writeShort(out, repeat)
            out.write(0)
        }
    }

    /** The 256 most frequent 15-bit colours of the sampled pixels, each the mean of its pixels. */
    private fun buildPalette(pixels: IntArray) {
        val counts = IntArray(1 shl 15)
        val sums = LongArray(3 shl 15)
        val step = quality.coerceAtLeast(1)
        var i = 0
        while (i < pixels.size) {
            val c = pixels[i]
            val key = key15(c)
            counts[key]++
            sums[key * 3] += (c shr 16 and 0xFF).toLong()
            sums[key * 3 + 1] += (c shr 8 and 0xFF).toLong()
            sums[key * 3 + 2] += (c and 0xFF).toLong()
            i += step
        }
        val used = (0 until (1 shl 15)).filter { counts[it] > 0 }.sortedByDescending { counts[it] }.take(256)
        for ((slot, key) in used.withIndex()) {
            val n = counts[key].toLong()
            val r = (sums[key * 3] / n).toInt()
            val g = (sums[key * 3 + 1] / n).toInt()
            val b = (sums[key * 3 + 2] / n).toInt()
            palette[slot] = (r shl 16) or (g shl 8) or b
        }
        // Unused slots repeat the first colour, so they never win a nearer match.
        for (slot in used.size until 256) palette[slot] = palette[0]
    }

    private fun indexOf(color: Int): Int {
        val key = key15(color)
        val cached = nearest[key]
        if (cached >= 0) return cached
        val r = (key shr 10 and 31) * 8 + 4
        val g = (key shr 5 and 31) * 8 + 4
        val b = (key and 31) * 8 + 4
        var best = 0
        var bestDistance = Int.MAX_VALUE
        for (slot in palette.indices) {
            val c = palette[slot]
            val dr = (c shr 16 and 0xFF) - r
            val dg = (c shr 8 and 0xFF) - g
            val db = (c and 0xFF) - b
            val distance = dr * dr + dg * dg + db * db
            if (distance < bestDistance) {
                bestDistance = distance
                best = slot
            }
        }
        nearest[key] = best
        return best
    }

    private fun key15(c: Int): Int = ((c shr 19 and 31) shl 10) or ((c shr 11 and 31) shl 5) or (c shr 3 and 31)

    private fun writeShort(out: OutputStream, v: Int) {
        out.write(v and 0xFF)
        out.write(v shr 8 and 0xFF)
    }
}
