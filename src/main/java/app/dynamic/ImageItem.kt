package app.dynamic

import android.net.Uri

/** Displays an image Uri in the grid. */
data class ImageItem(val uri: Uri) : UiItem {
    /**
     * Tests and logs read this form, so changing it changes their output.
     */
    override fun toString(): String = "Image(uri=$uri)"
}
