/*
 * Supports the upload path: maps a MIME type to a file extension and applies an EXIF orientation
 * code to a bitmap.
 */
package app.upload

import android.graphics.Bitmap
import android.graphics.Matrix

object ImageUtils {

    @JvmStatic
    fun rotateByExif(bmp: Bitmap, orientation: Int?): Bitmap {
        // Null, 0 and 1 mean no transform, and codes outside 2 to 8 also return the input
        // unchanged. Callers compare the result by identity to tell whether a new bitmap was made.
        if (orientation == null || orientation == 1 || orientation == 0) return bmp
        val m = Matrix()
        when (orientation) {
            6 -> m.postRotate(90f)
            3 -> m.postRotate(180f)
            8 -> m.postRotate(270f)
            2 -> m.postScale(-1f, 1f)
            4 -> m.postScale(1f, -1f)
            5 -> {
                m.postRotate(90f)
                m.postScale(-1f, 1f)
            }
            7 -> {
                m.postRotate(270f)
                m.postScale(-1f, 1f)
            }
            else -> return bmp
        }
        // Builds a new filtered bitmap and leaves the input for the caller to recycle.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)
    }

    @JvmStatic
    fun getExtension(mimeType: String): String {
        // Case-sensitive suffix match; for example, "image/jpeg" gives "jpg", and unknown types
        // such as "image/heic" also fall back to "jpg".
        return when {
            mimeType.endsWith("png", false) -> "png"
            mimeType.endsWith("webp", false) -> "webp"
            mimeType.endsWith("gif", false) -> "gif"
            mimeType.endsWith("jpeg", false) -> "jpg"
            mimeType.endsWith("jpg", false) -> "jpg"
            else -> "jpg"
        }
    }
}
