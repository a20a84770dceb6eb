package gift.banner

import android.graphics.Bitmap
import com.opensource.svgaplayer.SVGADynamicEntity
import render.ErrorFormatter

/** Binds a loaded gift icon, scaled together with the gift count, to "gift_icon" and shows that layer. */
internal class GiftIconBinder(
    state: GiftBannerController,
    private val dynamicEntity: SVGADynamicEntity,
    private val offsetX: Int,
    private val offsetY: Int,
    private val scale: Int,
) : (Bitmap) -> Unit {
    override fun invoke(bmp: Bitmap): Unit {
        // Any failure in scaling or binding is swallowed, leaving the layer hidden rather than
        // crashing the load callback.
        runCatching {
            val scaled = ErrorFormatter.scaleBitmap(bmp, offsetX, offsetY, scale)
            dynamicEntity.setDynamicImage(scaled, "gift_icon")
            // Shown only after the image is set, so the layer never appears with the placeholder.
            dynamicEntity.setHidden(false, "gift_icon")
        }
    }
}
