package app.image

import android.widget.ImageView

/** The seat avatars of the voice room: loaded with Glide, or cleared when a seat has no avatar. */
object AvatarImages {

    /** Shows the avatar at [url] in [view]; a null or blank url leaves the view empty. */
    @JvmStatic
    fun load(view: ImageView, url: String?) {
        if (url.isNullOrBlank()) reset(view) else ImageLoader.load(view, url)
    }

    /** Cancels the view's pending load and clears what it shows, so the next load starts afresh. */
    @JvmStatic
    fun reset(view: ImageView) {
        ImageLoader.clear(view)
        view.setImageDrawable(null)
    }
}
