/*
 * A timed banner that draws up to three parts, each only if its frame is present: a shadowed photo
 * avatar, a crown badge and a title line. The photo comes from photoOf applied to photoKey, and
 * the default photoOf yields null.
 */
package app.banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.cards2.CardLabel
import app.ui.theme.ShadowTokens
import app.ui.theme.TypographyTokens

class PhotoCrownView(context: Context) : TimedBanner(context) {
    var photoKey: String? = null
    var photoOf: (String?) -> Bitmap? = { null }
    val titleText = CardLabel(TypographyTokens.displayStyle, 0xFFFFFFFF)

    override fun drawContent(canvas: Canvas) {
        frames["photo"]?.let { photo ->
            val gap = 2.5f * density
            traceId.drawLayers(canvas, photo, photo.width.toFloat() / 2f, ShadowTokens.baseShadow, false)
            // the last parameter of drawPhotoAvatar keeps its default value
            traceId.drawPhotoAvatar(
                canvas, photo.inset(gap.toDouble()), photoOf(photoKey),
                0xFFF7DC9C, gap
            )
        }
        frames["crown"]?.let { traceId.drawBadgeIcon(canvas, it) }
        frames["text"]?.let { drawStyledLine(canvas, titleText, it, it.top.toFloat(), TypographyTokens.displayStyle) }
    }

    val title: String
        get() = titleText.text.toString()
}
