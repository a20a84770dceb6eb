package app.badge2

import android.graphics.Canvas

class IconShadowShape(
    private val icon: AvatarPalette,
    private val size: Int,
    private val shadowsDp: List<DropShadow>,
) : CachedShadowDrawable("icon:" + icon.name + ":" + size + ":" + shadowsDp.hashCode(), icon.intrinsicWidth(), icon.intrinsicHeight()) {
    override fun getShadows(): List<DropShadow> {
        return shadowsDp
    }

    override fun drawIcon(canvas: Canvas) {
        icon.draw(canvas, icon.intrinsicWidth(), icon.intrinsicHeight(), size)
    }
}
