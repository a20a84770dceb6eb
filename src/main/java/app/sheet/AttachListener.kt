package app.sheet

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

/**
 * OnAttachStateChangeListener с двумя режимами (по [tag]):
 *  - tag == 1: при attach вызывает k() у [state] и h() у контроллера
 *    родительского ViewGroup;
 *  - tag == 0: при detach снимает себя с view, помечает загрузку отменённой,
 *    освобождает holder и заменяет его на [ImageLoader.NoOp].
 */
class AttachListener private constructor(
    val tag: Int,
    val state: Any,
    val holder: Any
) : View.OnAttachStateChangeListener {

    /**
     * tag 1: state is the snapshot, holder is the host.
     */
    constructor(host: p0.E_2, snapshot: p0.X_2) : this(1, snapshot, host)

    /**
     * tag 0: state is the cancel flag, holder is the shared holder slot.
     */
    constructor(cancelled: Ref.BooleanRef, holder: Ref.ObjectRef<Any?>) : this(0, cancelled, holder)

    override fun onViewAttachedToWindow(view: View) {
        // Image-load listeners do nothing on attach.
        if (tag == 0) return
        val snapshot = state as p0.X_2
        snapshot.k()
        val viewGroup = snapshot.c.X.parent as ViewGroup?
        p0.m_2.i(viewGroup, (holder as p0.E_2).a).h()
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
