package avatar

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.opensource.svgaplayer.SVGADynamicEntity
import gift.banner.GiftBannerController

/** Binds a loaded sender avatar, cropped to a circle of the layer's size, to "sender_avatar" and shows that layer. */
class AvatarBindCallback(
    private val state: GiftBannerController,
    private val dynamicEntity: SVGADynamicEntity,
    private val width: Int,
    private val height: Int,
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // A failure leaves the layer hidden, as when the avatar does not load.
        runCatching {
            dynamicEntity.setDynamicImage(circle(bitmap), "sender_avatar")
            dynamicEntity.setHidden(false, "sender_avatar")
        }
    }

    private fun circle(source: Bitmap): Bitmap {
        val w = width.coerceAtLeast(1)
        val h = height.coerceAtLeast(1)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Centre-crop: the shorter side of the source fills the circle.
        val scale = maxOf(w.toFloat() / source.width.coerceAtLeast(1), h.toFloat() / source.height.coerceAtLeast(1))
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate((w - source.width * scale) / 2f, (h - source.height * scale) / 2f)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = shader
        Canvas(out).drawCircle(w / 2f, h / 2f, minOf(w, h) / 2f, paint)
        return out
    }
}
