package app.cybeza

import app.ui.MultiAdapter
import app.cybeza.RoomDeps
import app.cybeza.LantaRenDeps3
import app.callbacks3.ObjectPool

/**
 * Adapts the awaitPreviousRtcStop of one of two deps holders to a suspend function. kind picks
 * which holder owner is cast to.
 */
internal class LantaRenSuspendAction(
    private val owner: Any,
    private val kind: Int,
) : suspend (String, Int, Int) -> Unit {
    override suspend fun invoke(p1: String, p2: Int, p3: Int) {
        when (kind) {
            // kind 0 expects an ObjectPool whose target is LantaRenDeps3; any other kind expects
            // a MultiAdapter holding RoomDeps. A mismatch throws ClassCastException at call time.
            0 -> ((owner as ObjectPool).target as LantaRenDeps3).awaitPreviousRtcStop(p1, p2, p3)
            else -> ((owner as MultiAdapter).target as RoomDeps).awaitPreviousRtcStop(p1, p2, p3)
        }
    }
}
