package app.sheet

import com.solvifen.app.R
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** Tile with a single image; [placeholderSize] is 48dp in px, at least 1. */
class PlaceholderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent) {
    val image: ImageView = itemView.findViewById(R.id.biometricsEnrolled)
    /**
     * At density 3 this gives 144 px. At density 0 the value is still 1.
     */
    val placeholderSize: Int = (parent.resources.displayMetrics.density * 48f).toInt()
            .coerceAtLeast(1)
}
