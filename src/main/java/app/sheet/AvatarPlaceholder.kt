package app.sheet

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable

/**
 * The handle of a loaded animation: disposing it takes [callback] off [drawable] again. [kind] 0 is a Glide
 * GifDrawable with an Animatable2Compat callback, 1 an AnimatedImageDrawable (API 28) with a platform callback.
 */
class AvatarPlaceholder(val drawable: Drawable, val callback: Any, val kind: Int) : Disposable {
    override fun dispose() {
        if (kind == 0) {
            (drawable as GifDrawable).unregisterAnimationCallback(callback as Animatable2Compat.AnimationCallback)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (drawable as AnimatedImageDrawable).unregisterAnimationCallback(callback as Animatable2.AnimationCallback)
        }
    }
}
