package app.sheet

import android.view.View
import kotlin.jvm.internal.Ref

/**
 * OnAttachStateChangeListener с двумя режимами (по [tag]):
 *  - tag == 0: при detach снимает себя с view, помечает загрузку отменённой,
 *    освобождает holder и заменяет его на [ImageLoader.NoOp].
 */
class AttachListener private constructor(
    val tag: Int,
    val state: Any,
    val holder: Any
) : View.OnAttachStateChangeListener {

    /**
     * tag 0: state is the cancel flag, holder is the shared holder slot.
     */
    constructor(cancelled: Ref.BooleanRef, holder: Ref.ObjectRef<Any?>) : this(0, cancelled, holder)

    override fun onViewAttachedToWindow(view: View) {
        // Image-load listeners do nothing on attach.
        if (tag == 0) return
    }

    override fun onViewDetachedFromWindow(view: View) {
        if (tag == 0) {
            // tag==0: cancel image-load — detach + dispose + cancelled
            view.removeOnAttachStateChangeListener(this)
            (state as Ref.BooleanRef).element = true
            val c = holder as Ref.ObjectRef<Any?>
            (c.element as Disposable).dispose()
            // Resetting to NoOp makes a repeated dispose harmless.
            c.element = ImageLoader.NoOp
            return
        }
        // tag==1: на detach ничего не делаем
    }
}
