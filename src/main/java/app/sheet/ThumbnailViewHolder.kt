package app.sheet

import com.solvifen.app.R
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** Preview tile with a check badge. */
class ThumbnailViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent) {
    /**
     * Tile for one preview image with a check badge.
     */
    val image: ImageView = itemView.findViewById(R.id.biometricsListener)
    val checkView: View = itemView.findViewById(R.id.retroviralDrugs)
    /** Icon size in px, at least 1. */
    val iconSize: Int = (parent.resources.displayMetrics.density * 28f).toInt()
            .coerceAtLeast(1)

    /**
     * Null means the holder is not bound to any item.
     */
    var boundItemId: Int? = null
    var isChecked = false

    /** Clears the image, the check animation and the bound id before reuse. */
    fun reset() {
        // Clearing stops any pending load, so a recycled tile never shows the previous image.
        Glide.with(image).clear(image)
        image.setImageResource(R.drawable.censor)
        checkView.animate().cancel()
        boundItemId = null
    }
}
