/*
 * Reads an image from a content URI on the IO dispatcher and returns bytes ready for upload, or
 * null on any failure. GIFs pass through unchanged, and so do images already within both
 * maxDimension and 256 KiB. Every other image is decoded with a power-of-two sample size, scaled
 * so its longer side fits maxDimension, turned by its EXIF orientation through ImageUtils, and
 * encoded again as JPEG. The new JPEG is kept only when it is smaller than the original, and
 * CompressionResult records which set of bytes was returned.
 */
package app.upload

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageCompressor {

    /**
     * maxDimension caps the longer side in pixels, and jpegQuality goes straight to
     * Bitmap.compress, which accepts 0 to 100. Failures, OutOfMemoryError included, come back as
     * null instead of being thrown.
     */
    suspend fun compress(
        cr: ContentResolver,
        uri: Uri,
        maxDimension: Int,
        jpegQuality: Int
    ): CompressionResult? = withContext(Dispatchers.IO) {
        try {
            // An unknown type becomes an empty string, and the naming below then falls back to
            // jpg.
            val mime = cr.getType(uri)?.lowercase() ?: ""

            // The whole file is read into memory. A null stream or a read error gives null, which
            // ends compression with a null result.
            val rawBytes = run {
                try {
                    val input = cr.openInputStream(uri)
                    input?.use { stream ->
                        stream.readBytes()
                    }
                } catch (t: Throwable) {
                    null
                }
            } ?: return@withContext null

            val originalSize = rawBytes.size.toLong()

            // GIFs are returned without being decoded, so their width and height are reported as
            // 0.
            if (mime.endsWith("gif", false)) {
                return@withContext CompressionResult(
                    bytes = rawBytes,
                    ext = "gif",
                    contentType = "image/gif",
                    width = 0,
                    height = 0,
                    originalSizeBytes = originalSize,
                    finalSizeBytes = originalSize,
                    didCompress = false
                )
            }

            // A bounds-only decode fills outWidth and outHeight without allocating pixels; a
            // non-positive value means the bytes could not be read as an image.
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.size, opts)
            val srcW = opts.outWidth
            if (srcW <= 0) return@withContext null
            val srcH = opts.outHeight
            if (srcH <= 0) return@withContext null

            val needsResize = max(srcW, srcH) > maxDimension
            // 262144 bytes is 256 KiB; a file larger than that is recompressed even when its
            // dimensions already fit.
            val needsSizeReduction = originalSize > 262144L

            if (!needsResize && !needsSizeReduction) {
                val ext = ImageUtils.getExtension(mime)
                val ct = if (mime.isBlank()) "image/" + ext else mime
                return@withContext CompressionResult(
                    bytes = rawBytes,
                    ext = ext,
                    contentType = ct,
                    width = srcW,
                    height = srcH,
                    originalSizeBytes = originalSize,
                    finalSizeBytes = originalSize,
                    didCompress = false
                )
            }

            // Orientation is read only on the recompression path. A read failure gives null, which
            // rotateByExif treats as no transform.
            val orientation = try {
                val rotationInputStream = java.io.ByteArrayInputStream(rawBytes)
                ExifInterface(rotationInputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (t: Throwable) {
                null
            }

            var inSampleSize = 1
            var tmpW = srcW
            var tmpH = srcH
            // Halves until one more halving would drop below maxDimension. Example: 4000x3000 with
            // maxDimension 1280 gives sample size 2 (2000x1500), since a further halving to 1000
            // would fall under 1280; the exact scaling below then brings 2000 down to 1280.
            while (max(tmpW, tmpH) / 2 >= maxDimension) {
                tmpW /= 2
                tmpH /= 2
                inSampleSize *= 2
            }
            val decodeOpts = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                this.inSampleSize = if (inSampleSize < 1) 1 else inSampleSize
            }
            val sampled = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.size, decodeOpts) ?: return@withContext null

            val sampledW = sampled.width
            val sampledH = sampled.height
            val scaled = if (max(sampledW, sampledH) <= maxDimension) {
                sampled
            } else {
                val scale = maxDimension.toFloat() / max(sampledW, sampledH).toFloat()
                // Each side is kept at 1 pixel or more. For example, a 1250x1 bitmap scaled by 0.8
                // would otherwise get height 0, which createScaledBitmap rejects.
                val targetW = (sampledW * scale).toInt().let { if (it < 1) 1 else it }
                val targetH = (sampledH * scale).toInt().let { if (it < 1) 1 else it }
                Bitmap.createScaledBitmap(sampled, targetW, targetH, true)
            }

            val rotated = ImageUtils.rotateByExif(scaled, orientation)
            // Frees intermediate bitmaps by identity. When no scaling or rotation happened, all
            // three names refer to one bitmap, so nothing is freed until after encoding.
            if (rotated != sampled) {
                try {
                    sampled.recycle()
                } catch (t: Throwable) {
                }
            }
            if (rotated != scaled) {
                try {
                    scaled.recycle()
                } catch (t: Throwable) {
                }
            }

            val baos = ByteArrayOutputStream(64 * 1024)
            rotated.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos)
            val compressedBytes = baos.toByteArray()
            val outW = rotated.width
            val outH = rotated.height
            try {
                rotated.recycle()
            } catch (t: Throwable) {
            }

            // Encoding again can produce more bytes than the original. In that case the original
            // bytes, type and source dimensions are returned with didCompress false, so the image
            // may still exceed maxDimension.
            val useCompressed = compressedBytes.size < originalSize
            val finalBytes = if (useCompressed) compressedBytes else rawBytes
            val ratio = originalSize.toDouble() / if (finalBytes.size < 1) 1 else finalBytes.size
            String.format("%.1f", ratio)

            val ext = if (useCompressed) "jpg" else ImageUtils.getExtension(mime)
            val ct = if (useCompressed) "image/jpeg" else if (mime.isBlank()) "image/jpeg" else mime
            CompressionResult(
                bytes = finalBytes,
                ext = ext,
                contentType = ct,
                width = if (useCompressed) outW else srcW,
                height = if (useCompressed) outH else srcH,
                originalSizeBytes = originalSize,
                finalSizeBytes = finalBytes.size.toLong(),
                didCompress = useCompressed
            )
        } catch (oom: OutOfMemoryError) {
            // Large decodes can run out of memory. This is logged under its own message and, like
            // every other failure, becomes a null result.
            Log.w("ImageUploadOpt", "compress oom uri=" + uri, oom)
            null
        } catch (t: Throwable) {
            Log.w("ImageUploadOpt", "compress fail uri=" + uri, t)
            null
        }
    }
}
