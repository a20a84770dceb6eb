package avatar.upload

import android.os.Build
import com.solvifen.app.core.image.webp.WebPNative

internal suspend fun decodeImage(bytes: ByteArray, cropRect: UnitRect): Any? {
    // The WEBP type needs API 28+ and the loaded native library. Otherwise GIF is used.
    val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && WebPNative.isNativeLoaded) {
        ImageInfo.WEBP
    } else {
        ImageInfo.GIF
    }
    try {
        return ImageEncoder.encode(bytes, cropRect, type)
    } catch (oOM: OutOfMemoryError) {
        // An image too big to decode in memory is refused as too large.
        throw FailedState.INSTANCE
    }
}
