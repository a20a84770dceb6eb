package app.games.room

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.url.ImageSource
import app.url.ResourceImage
import app.url.Url
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The room card table's seat pictures (its `viewCache`): it loads the seats' pictures (a player's
 * picture URL, a bot's drawable) as bitmaps, each once, and hands each loaded one to [onLoaded] under
 * its image key ("url:…", "res:…"), the key the table's seat photos are looked up by. [secondary] is
 * the context the loads run in (the table warms the deck's pictures in it too); [tertiary] holds the
 * loads in flight by key, which the table cancels when it closes.
 */
class SeatImageCache(val secondary: Context, private val onLoaded: (String, Bitmap?) -> Unit) {
    val tertiary = HashMap<String, CustomTarget<Bitmap>>()
    private val loaded = HashSet<String>()

    /** Starts a load for each picture neither loaded nor loading yet. */
    fun loadUncachedAvatars(sources: List<ImageSource>) {
        for (source in sources) {
            val key = when (source) {
                is Url -> source.getKey()
                is ResourceImage -> source.getKey()
            }
            if (key in loaded || key in tertiary) continue
            val target = object : CustomTarget<Bitmap>(SIZE, SIZE) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A load cancelled or replaced meanwhile is dropped.
                    if (tertiary[key] !== this) return
                    tertiary.remove(key)
                    loaded.add(key)
                    onLoaded(key, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (tertiary[key] === this) tertiary.remove(key)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }
            tertiary[key] = target
            val model: Any = when (source) {
                is Url -> source.url
                is ResourceImage -> source.resId
            }
            Glide.with(secondary).asBitmap().load(model).centerCrop().into(target)
        }
    }

    /** Stops the load of [key], if one runs. */
    fun cancelImageLoad(key: String) {
        val target = tertiary.remove(key) ?: return
        Glide.with(secondary).clear(target)
    }

    companion object {
        const val SIZE = 256
    }
}
