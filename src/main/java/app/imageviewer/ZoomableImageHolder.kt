package app.imageviewer

import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.image.ZoomableImageView

/** A page of the moment image viewer: the zoomable image that fills it. */
class ZoomableImageHolder(val view: ZoomableImageView) : RecyclerView.ViewHolder(view)
