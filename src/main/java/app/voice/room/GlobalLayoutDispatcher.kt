/*
 * Forwards each global layout pass to a GiftTask's invoke; every kind value takes that same
 * branch.
 */
package app.voice.room

import android.view.ViewTreeObserver
import app.vip.center.GiftTask

class GlobalLayoutDispatcher(
    val target: Any,
    val kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            else -> (target as GiftTask).invoke()
        }
    }
}
