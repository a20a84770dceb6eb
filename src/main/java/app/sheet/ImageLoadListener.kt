package app.sheet

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

/**
 * Слушатель загрузки Glide, используемый в [ImageLoader.load2].
 *
 * Состояние класса:
 *  - [cancelled]/[view]/[holder] — общий ByRef-state с [ImageLoader.load2];
 *  - [a] вызывает [onFailure] и возвращает false;
 *  - [c] регистрирует animation callback в зависимости от типа drawable
 *    (com.bumptech.glide.load.resource.gif.GifDrawable или AnimatedImageDrawable на API 28+), иначе вызывает [onFailure].
 */
class ImageLoadListener(
    val onFailure: Function0<Unit>,
    val cancelled: Ref.BooleanRef,
    val view: ImageView,
    val holder: Ref.ObjectRef<Any?>,
    val onSuccess: Function0<Unit>
) : com.bumptech.glide.request.RequestListener {

    /**
     * Returning false lets the request go on to its normal failure handling after onFailure runs.
     */
    override fun a(
        e: com.bumptech.glide.load.engine.GlideException?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target
    ): Boolean {
        onFailure.invoke()
        return false
    }

    override fun c(
        resource: Any?,
        model: Any,
        target: com.bumptech.glide.request.target.Target?,
        dataSource: Int
    ) {
        val drawable = resource as Drawable?
        if (cancelled.element || !view.isAttachedToWindow) {
            return
        }
        // The stored value lets a later dispose unregister the animation callback; the last
        // argument to AvatarPlaceholder tells which drawable kind it wraps.
        val holderValue: Any = when (drawable) {
            is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                drawable.a(2)
                val callback = ActivityDailyTasksBinding(onSuccess, 0)
                // The callback list is created on demand because the drawable may not have one
                // yet.
                if (drawable.k == null) drawable.k = ArrayList()
                drawable.k.add(callback)
                AvatarPlaceholder(drawable, callback, 0)
            }

            else -> {
                // AnimatedImageDrawable exists only from API 28; below that, or for any other
                // drawable, the load counts as a failure.
                if (Build.VERSION.SDK_INT >= 28 && drawable is AnimatedImageDrawable) {
                    val animated = drawable
                    h3.a_2.q(animated)
                    animated.registerAnimationCallback(ImageLoader.NoOpPlaceholder)
                    val callback = AppInitializer(onSuccess)
                    animated.registerAnimationCallback(callback)
                    AvatarPlaceholder(animated, callback, 1)
                } else {
                    onFailure.invoke()
                    ImageLoader.NoOp
                }
            }
        }
        // Replaces NoOp, so a later dispose reaches the real registration.
        holder.element = holderValue
    }
}
