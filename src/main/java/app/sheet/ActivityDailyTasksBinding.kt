package app.sheet

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

/**
 * Calls [onEnd] when a GIF loaded by [ImageLoader.load2] has played its loops (ImageLoadListener registers it on
 * Glide's GifDrawable; [kind] 0 is the one it builds).
 */
class ActivityDailyTasksBinding(private val onEnd: () -> Unit, val kind: Int) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: android.graphics.drawable.Drawable?) {
        onEnd()
    }
}
