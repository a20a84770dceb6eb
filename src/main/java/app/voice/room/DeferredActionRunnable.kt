package app.voice.room

import app.promo.PromoListScreen
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.ui.EntryActivity

class DeferredActionRunnable(private val target: Any, private val flag: Boolean, private val kind: Int) : Runnable {

    /**
     * Same as the primary constructor with the first two arguments swapped.
     */
    constructor(flag: Boolean, target: Any, kind: Int) : this(target, flag, kind)

    override fun run() {
        when (kind) {
            // Scrolls to the top only when flag is set.
            0 -> { if (flag) (target as AudienceListFragment).list.m0(0) }
            1 -> {
                val holder = target as id.b_2
                val owner = (holder.c as F0.y_2).a
                // Writes and notifies only when the value changes, so repeated runs with the same
                // flag do nothing.
                if (owner.p0 != flag) {
                    owner.p0 = flag
                    owner.l.h(23, F0.u_2(flag, 1))
                }
            }
            // Scrolling to position 0 is skipped when the list is empty.
            2 -> { if (flag && (target as PromoListScreen).promos.itemCount > 0) (target as PromoListScreen).recycler.m0(0) }
            // Navigates only while the activity is still alive.
            3 -> {
                val activity = target as EntryActivity
                // Runnables posted before finish can fire afterwards, so navigation waits on both
                // checks.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.navigateAfterSplash(flag)
                }
            }
            else -> {
                if (flag) {
                    (target as SupportChatActivity).scrollToLatest()
                }
            }
        }
    }
}
