/*
 * A no-argument callback for FrameShopFragment: kind 0 reports whether the list can still scroll
 * up; any other kind stamps lastRefreshTick with the uptime and starts a refresh with that tick.
 */
package app.shop

import android.os.SystemClock

class ScrollCheckAction(private val owner: FrameShopFragment, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return owner.binding!!.recycler.canScrollVertically(-1)
            else -> {
                val uptimeMillis = SystemClock.uptimeMillis()
                owner.lastRefreshTick = uptimeMillis
                owner.viewModel.refresh(uptimeMillis, true)
                return Unit
            }
        }
    }
}
