/*
 * Runs one deferred UI action picked by kind: 0 scrolls the audience list to the top if flag is
 * set, 3 passes flag to post-splash navigation, and other kinds do nothing.
 */
package app.voice.room

import com.solvifen.app.ui.EntryActivity

class DeferredActionRunnable(private val target: Any, private val flag: Boolean, private val kind: Int) : Runnable {

    /**
     * Flag-first overload that builds the same runnable.
     */
    constructor(flag: Boolean, target: Any, kind: Int) : this(target, flag, kind)

    override fun run() {
        when (kind) {
            0 -> { if (flag) (target as AudienceListFragment).list.scrollToPosition(0) }
            // Navigates only while the activity is still alive.
            3 -> {
                val activity = target as EntryActivity
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.navigateAfterSplash(flag)
                }
            }
        }
    }
}
