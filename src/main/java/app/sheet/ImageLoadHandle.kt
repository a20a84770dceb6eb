/*
 * Returned by ImageLoader.load2, dispose removes the attach listener and sets the shared cancelled
 * flag so late results are ignored. It then disposes the holder's current object and resets it to
 * NoOp.
 */
package app.sheet

import android.widget.ImageView
import kotlin.jvm.internal.Ref

class ImageLoadHandle(
    val view: ImageView,
    val listener: AttachListener,
    val cancelled: Ref.BooleanRef,
    val holder: Ref.ObjectRef<Any?>
) : Disposable {
    override fun dispose() {
        view.removeOnAttachStateChangeListener(listener)
        cancelled.element = true
        val disposable = holder.element
        (disposable as Disposable).dispose()
        holder.element = ImageLoader.NoOp
    }
}
