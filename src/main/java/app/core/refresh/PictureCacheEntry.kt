package app.core.refresh

import android.graphics.Picture
import android.widget.ImageView

/** The recorded frames of one SVGA movie at one view size and scale type, filled as frames are first drawn. */
class PictureCacheEntry(val width: Int, val height: Int, val scaleType: ImageView.ScaleType, frames: Int) {
    val pictures = arrayOfNulls<Picture>(frames)
}
