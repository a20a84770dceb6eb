package app.valnoto

import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import app.live.room.KickedUtils
import app.live.room.ExpelledUsersAdapter
import app.live.room.RoomLogFragment
import java.time.Instant

/**
 * Runnable that performs one of several deferred actions on [target]; [kind] selects the action.
 */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {

    constructor(layout: FrameLayout, sheet: FrameLayout) : this(sheet, 19)

    /**
     * Dispatches on kind; the target is cast to the type that kind expects, so a target of any
     * other type throws ClassCastException here.
     */
    override fun run() {
        when (kind) {
            17 -> {
                val fragment = target as RoomLogFragment
                // Reposts every second only while the fragment is added; the list is rebuilt when the active
                // expelled count changes, otherwise only the time is refreshed.
                if (fragment.isAdded) {
                    val now = Instant.now()
                    val activeCount = KickedUtils.countActive(fragment.expelledUsers, now)
                    if (activeCount != fragment.activeExpelledCount) {
                        fragment.updateExpelledList()
                    } else if (fragment.showExpelled) {
                        val adapter: ExpelledUsersAdapter = fragment.expelledAdapter
                        adapter.now = now
                        adapter.notifyItemRangeChanged(0, adapter.itemCount, "tick")
                    }
                    val rootView = fragment.view
                    rootView?.postDelayed(this, 1000L)
                }
            }
            19 -> {
                val container = target as FrameLayout
                // Starts one full height below its resting place, then slides up into view over
                // 280 ms.
                container.translationY = container.height.toFloat()
                container.animate().translationY(0f).setDuration(280L).setInterpolator(DecelerateInterpolator(2.0f)).start()
            }
        }
    }
}
