/*
 * Feeds an icon and its shadow list into CachedShadowDrawable under a key built from icon name,
 * size and the list's hashCode, drawing the icon at its intrinsic size.
 */
package app.badge2

import android.graphics.Canvas

class IconShadowShape(
    private val icon: AvatarPalette,
    private val size: Int,
    private val shadowsDp: List<ShadowLayer>,
) : CachedShadowDrawable("icon:" + icon.name + ":" + size + ":" + shadowsDp.hashCode(), icon.intrinsicWidth(), icon.intrinsicHeight()) {
    override fun getShadows(): List<ShadowLayer> {
        return shadowsDp
    }

    override fun drawIcon(canvas: Canvas) {
        icon.draw(canvas, icon.intrinsicWidth(), icon.intrinsicHeight(), size)
    }
}
