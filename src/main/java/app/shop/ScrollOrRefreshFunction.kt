/*
 * For index 0, reports whether the list can still scroll up. Any other index stamps pendingId with
 * uptime and forces a vehicle reload.
 */
package app.shop

import android.os.SystemClock

class ScrollOrRefreshFunction(
    private val owner: ShopFragment,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> owner.binding.recyclerView.canScrollVertically(-1)
        else -> {
            val timestamp = SystemClock.uptimeMillis()
            owner.pendingId = timestamp
            owner.viewModel.loadVehicles(timestamp, forceRefresh = true)
            Unit
        }
    }
}
