package app.upload

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Size
import java.io.ByteArrayOutputStream

/**
 * Reads a picked image for upload (the family logo on EditFamilyInfoActivity): decoded no larger
 * than [MAX_SIDE] on its longer side and re-encoded as JPEG, which the upload sends as image/jpeg.
 */
object UploadHelper {

    private const val MAX_SIDE = 1024
    private const val JPEG_QUALITY = 90

    /** The JPEG bytes to upload, their pixel size, and the bitmap shown as the preview. */
    class ImageBytes(val bytes: ByteArray, val size: Size, val bitmap: Bitmap)

    /** Before Android 13 reading a picked image goes through the storage permission. */
    @JvmStatic
    fun needsReadStoragePermission(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU

    @JvmStatic
    fun readStoragePermission(): String = Manifest.permission.READ_EXTERNAL_STORAGE

    /** Null when the uri can't be opened or decoded. */
    @JvmStatic
    fun readAndCompressBytes(context: Context, uri: Uri): ImageBytes? = runCatching {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) } ?: return null
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Power-of-two subsampling first, then an exact scale down to MAX_SIDE.
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val decoded = resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return null
        val longer = maxOf(decoded.width, decoded.height)
        val bitmap = if (longer > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / longer
            Bitmap.createScaledBitmap(
                decoded,
                (decoded.width * scale).toInt().coerceAtLeast(1),
                (decoded.height * scale).toInt().coerceAtLeast(1),
                true,
            )
        } else {
            decoded
        }
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        ImageBytes(out.toByteArray(), Size(bitmap.width, bitmap.height), bitmap)
    }.getOrNull()
}
