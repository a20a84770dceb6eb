package app.image

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads a remote image into a view with Glide. Callers pass URLs already made absolute; a null or
 * blank URL shows the placeholder when one is given.
 */
object ImageLoader {

    @JvmStatic
    @JvmOverloads
    fun load(view: ImageView, url: String?, placeholderRes: Int = 0) {
        val model = url?.trim()?.takeIf { it.isNotEmpty() }
        val request = Glide.with(view).load(model)
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes).into(view)
        } else {
            request.into(view)
        }
    }

    /** Cancels any pending load for the view and clears what it shows. */
    @JvmStatic
    fun clear(view: ImageView) {
        Glide.with(view).clear(view)
    }
}
