package app.images

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenDto

/** Loads a voice room's cover into a room card. */
object ErrorMapper {
    /**
     * Prefers the room's thumbnail over the full image, decoded at [sizePx] square; a room with no
     * image shows the placeholder.
     */
    /** The cover a room card shows: the thumbnail, else the full image; null when the room has neither. */
    @JvmStatic
    fun resolveCoverUrl(room: LantaRenDto): String? =
        room.live_image_thumb?.trim()?.takeIf { it.isNotEmpty() } ?: room.live_image.trim().takeIf { it.isNotEmpty() }

    @JvmStatic
    fun loadCover(view: ImageView, room: LantaRenDto, sizePx: Int) {
        val url = room.live_image_thumb?.trim()?.takeIf { it.isNotEmpty() } ?: room.live_image.trim()
        if (url.isEmpty()) {
            Glide.with(view).clear(view)
            view.setImageResource(R.drawable.default_avatar)
            return
        }
        Glide.with(view)
            .load(url)
            .override(sizePx, sizePx)
            .centerCrop()
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .into(view)
    }
}
