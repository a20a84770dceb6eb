package app.media2

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** The oval outline that ImageLoader.applyCircleCrop clips an image view to, and resetScaleType removes. */
object CircleOutline : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setOval(0, 0, view.width, view.height)
    }
}
