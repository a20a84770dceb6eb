package app.sheet

import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable

/** Calls [onEnd] when an animated image (API 28's AnimatedImageDrawable) loaded by [ImageLoader.load2] ends. */
class AppInitializer(private val onEnd: () -> Unit) : Animatable2.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        onEnd()
    }
}
