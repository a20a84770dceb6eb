/*
 * Glide transformation that makes a small, blurred, more saturated cover from an image. It
 * center-crops the source into a bitmap one eighth of the requested size and raises saturation
 * while drawing. It then runs three rounds of horizontal-then-vertical box blur from
 * HomeRoomCache2. All instances compare equal and write the same disk cache key, so Glide treats
 * any two of them as the same transformation.
 */
package app.chat2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max

class CoverBlurTransformation : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(KEY_BYTES)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // 大幅降低分辨率（输出尺寸的1/8），实现更模糊的效果
        val targetW = kotlin.math.max(8, outWidth / 8)   // 更低的分辨率
        // For a 400×200 request this gives 50×25; a 16×16 request gives 8×4 because of the lower
        // bounds.
        val targetH = kotlin.math.max(4, outHeight / 8)
        // Taken from Glide's pool at the reduced size and returned as the result, so the caller
        // gets this small bitmap, not one at outWidth×outHeight.
        val bitmap = pool[targetW, targetH, Bitmap.Config.ARGB_8888]
        
        // 计算缩放比例（填充裁剪方式）
        val scale = max(targetW.toFloat() / toTransform.width, targetH.toFloat() / toTransform.height)
        // The larger ratio makes the source cover the whole target, and the translation centers
        // the overflow. A 100×100 source into 50×25 scales by 0.5 and shifts up by 12.5.
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                (targetW.toFloat() - toTransform.width * scale) / 2.0f,
                (targetH.toFloat() - toTransform.height * scale) / 2.0f,
            )
        }
        
        // 绘制原图到低分辨率画布
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
            colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                setSaturation(1.3f)  // 提高饱和度
            })
        }
        Canvas(bitmap).drawBitmap(toTransform, matrix, paint)
        
        // 对输出进行多次快速box blur
        val w = bitmap.width
        val h = bitmap.height
        // Each pass reads one array and writes the other, so after every round the result is back
        // in pixels, which is the array written back.
        val pixels = IntArray(w * h)
        val temp = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        
        repeat(3) {  // 每次先横向再纵向blur
            HomeRoomCache2.boxBlur(pixels, temp, w, h, true)
            HomeRoomCache2.boxBlur(temp, pixels, w, h, false)
        }
        
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /**
     * The class has no state, so equality by type matches the constant hashCode.
     */
    override fun equals(other: Any?): Boolean = other is CoverBlurTransformation
    override fun hashCode(): Int = -2121219539

    companion object {
        /**
         * These bytes must change whenever the output changes, or covers cached on disk from older
         * output would still be served.
         */
        @JvmField
        val KEY_BYTES: ByteArray =
            "com.solvifen.app.feature.main.HomeCoverBlur.1".toByteArray(Charsets.UTF_8)
    }
}
