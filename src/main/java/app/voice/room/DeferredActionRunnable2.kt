package app.voice.room

import app.promo.PromoListScreen
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.ui.EntryActivity

/*
 * DeferredActionRunnable's kinds 2 and the else arm, of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
class DeferredActionRunnable2(private val target: Any, private val flag: Boolean, private val kind: Int) : Runnable {

    /**
     * Same as the primary constructor with the first two arguments swapped.
     */
    constructor(flag: Boolean, target: Any, kind: Int) : this(target, flag, kind)

    override fun run() {
        when (kind) {
            // Scrolls to the top only when flag is set.
            // Scrolling to position 0 is skipped when the list is empty.
            2 -> { if (flag && (target as PromoListScreen).promos.itemCount > 0) (target as PromoListScreen).recycler.scrollToPosition(0) }
            else -> {
                if (flag) {
                    (target as SupportChatActivity).scrollToLatest()
                }
            }
        }
    }
}
