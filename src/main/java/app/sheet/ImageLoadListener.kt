/*
 * A Glide request callback that starts a twice-played animation for an animated result and reports
 * through onSuccess and onFailure. It shares cancelled and holder with ImageLoader.load2,
 * AttachListener and ImageLoadHandle. The cancelled flag turns late results into no-ops, and
 * holder receives the object those two later dispose. Both callbacks return false, so Glide still
 * applies its default handling of the result on the target.
 */
package app.sheet

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import kotlin.jvm.internal.Ref

/**
 * Слушатель загрузки Glide, используемый в [ImageLoader.load2].
 *
 * Состояние класса:
 *  - [cancelled]/[view]/[holder] — общий ByRef-state с [ImageLoader.load2];
 *  - [onLoadFailed] вызывает [onFailure] и возвращает false;
 *  - [onResourceReady] регистрирует animation callback в зависимости от типа drawable
 *    (com.bumptech.glide.load.resource.gif.GifDrawable или AnimatedImageDrawable на API 28+), иначе вызывает [onFailure].
 */
class ImageLoadListener(
    val onFailure: Function0<Unit>,
    val cancelled: Ref.BooleanRef,
    val view: ImageView,
    val holder: Ref.ObjectRef<Any?>,
    val onSuccess: Function0<Unit>
) : com.bumptech.glide.request.RequestListener<Drawable> {

    override fun onLoadFailed(
        e: com.bumptech.glide.load.engine.GlideException?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        onFailure.invoke()
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: com.bumptech.glide.request.target.Target<Drawable>?,
        dataSource: com.bumptech.glide.load.DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = resource as Drawable?
        if (cancelled.element || !view.isAttachedToWindow) {
            return false
        }
        val holderValue: Any = when (drawable) {
            is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                // A loop count of 2 stops the GIF after two plays. The callback built from
                // onSuccess is registered on this drawable and stored with it in the holder
                // object.
                drawable.setLoopCount(2)
                val callback = ActivityDailyTasksBinding(onSuccess, 0)
                drawable.registerAnimationCallback(callback)
                AvatarPlaceholder(drawable, callback, 0)
            }

            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable is AnimatedImageDrawable) {
                    val animated = drawable
                    // Plays twice, as the GIF branch's loop count of 2.
                    animated.repeatCount = 1
                    animated.registerAnimationCallback(ImageLoader.NoOpPlaceholder)
                    val callback = AppInitializer(onSuccess)
                    animated.registerAnimationCallback(callback)
                    AvatarPlaceholder(animated, callback, 1)
                } else {
                    // A still image counts as a failure, so onFailure runs and holder gets NoOp.
                    // Because false is returned, Glide still shows the drawable.
                    onFailure.invoke()
                    ImageLoader.NoOp
                }
            }
        }
        // Every value stored here is later cast to Disposable and disposed by ImageLoadHandle or
        // AttachListener.
        holder.element = holderValue
        return false
    }
}
