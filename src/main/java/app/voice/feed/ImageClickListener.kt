package app.voice.feed

import android.widget.ImageView
import app.tasks.FeedLoader
import app.tasks.MomentViewHolder

/**
 * Image-click callback of a moment card's media grid, selected by [kind]: 5 opens the image
 * viewer at the tapped index through the feed adapter's [FeedLoader.actions], for the post the
 * holder is bound to at click time (nothing before the first bind).
 */
class ImageClickListener(
    private val holder: Any?,
    private val kind: Int,
    private val adapter: Any?,
) : (Int, ImageView?) -> Unit {
    override fun invoke(index: Int, view: ImageView?) {
        // Kind 5 is the only one built (MomentViewHolder).
        val post = (holder as MomentViewHolder).item ?: return
        (adapter as FeedLoader).actions.openImageViewer(post, index)
    }
}
