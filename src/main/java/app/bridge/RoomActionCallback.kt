/*
 * Invokes a three-argument function whose owner is cast to a different type for each kind. Kind 0
 * shows a toast on a CardGameModule, kind 5 passes a Throwable to a SwitchLambda, and kind 7
 * releases a Semaphore. An unsupported kind fails only when invoked, not when constructed.
 */
package app.bridge

import app.media.edit.SwitchLambda
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Semaphore

class RoomActionCallback(
    val owner: Any?,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val nil = Unit
        val host = owner
        return when (kind) {
            0 -> nil.also { (host as CardGameModule).showToast(p1 as String, p2 as ToastIcon, p3 as ToastCategory) }
            5 -> nil.also {
                val cause = p1 as Throwable
                p3 as CoroutineContext
                (host as SwitchLambda).invoke(cause)
            }
            7 -> nil.also {
                p1 as Throwable
                p2 as Unit
                p3 as CoroutineContext
                (host as Semaphore).release()
            }
            // The other kinds are another version's (RoomActionCallback2, kept out of the build); nothing here builds them.
            else -> throw IllegalArgumentException("RoomActionCallback: unknown kind $kind")
        }
    }
}
