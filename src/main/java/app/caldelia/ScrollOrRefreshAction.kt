/*
 * Action whose kind picks its job. Kind 0 reports whether the recycler view can still scroll up.
 * Any other kind stamps lastRefreshMs and launches a forced Tab1Loader pass in the view model
 * scope, returning Unit.
 */
package app.caldelia

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ScrollOrRefreshAction(
    private val fragment: LookFragment,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.binding!!.recyclerView.canScrollVertically(-1)
            else -> {
                val now = SystemClock.uptimeMillis()
                // The same timestamp goes to both lastRefreshMs and the loader, so they match.
                fragment.lastRefreshMs = now
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch {
                    Tab1Loader(viewModel, now, true, null)(this)
                }
                Unit
            }
        }
    }
}
