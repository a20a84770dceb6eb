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
            0 -> { if (flag) (target as AudienceListFragment).list.scrollToPosition(0) }
            // Scrolling to position 0 is skipped when the list is empty.
            2 -> { if (flag && (target as PromoListScreen).promos.itemCount > 0) (target as PromoListScreen).recycler.scrollToPosition(0) }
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
