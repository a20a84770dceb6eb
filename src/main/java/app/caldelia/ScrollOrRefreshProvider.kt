/*
 * A Function0 whose id picks what it does. 0 reports whether the list can still scroll up. Any
 * other id starts a forced reload and returns Unit.
 */
package app.caldelia

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

internal class `ScrollOrRefreshProvider`(
    private val fragment: StyleListFragment,
    private val id: Int
) : Function0<Any> {
    override fun invoke(): Any =
        when (id) {
            0 -> {
                val binding = fragment.binding!!
                (binding.recyclerView as RecyclerView).canScrollVertically(-1)
            }
            else -> {
                val startMs = SystemClock.uptimeMillis()
                // The start time is stored on the fragment before the coroutine launches.
                fragment.lastRefreshMs = startMs
                val vm = fragment.viewModel
                vm.viewModelScope.launch {
                    app.caldelia.StyleListLoader(startMs, true)
                }
                Unit
            }
        }
}
