package app.room.ui

import android.widget.ImageView
import app.image.ImageLoader
import app.voice.profile.AvatarStyle
import app.voice.room.ImageLoadListener
import com.bumptech.glide.Glide

/**
 * LantaRenItemBinder's kind 3 of another version: an avatar load through
 * `AvatarStyle`, a no-argument `app.voice.room.ImageLoadListener` and `ImageLoader.applyOptions`,
 * none of which stands in any file. Nothing of the program builds kind 3 (its builders pass 6, 14
 * and 15). Kept out of the build, under its own name so the two never meet.
 */
class LantaRenItemBinder2(@JvmField val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(t1: Any?, t2: Any?): Any? {
        return when (kind) {
            3 -> {
                val view = t1 as ImageView
                val url = t2 as String?
                if (!url.isNullOrBlank()) {
                    AvatarStyle(4)
                    val request = Glide.with(view).load(url).listener(ImageLoadListener())
                    ImageLoader.applyOptions(request, view, url).into(view)
                } else {
                    ImageLoader.load(view, null, 2131230981)
                }
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
