/*
 * Pull-to-refresh hooks for CaldeLiaTabFragment; kind 0 returns a Boolean and other kinds return
 * Unit, so one type fits both slots.
 */
package app.caldelia

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

// kind 0 reports whether the list can scroll up, any other kind starts a refresh
class CaldeLiaScrollLambda(private val fragment: CaldeLiaTabFragment, private val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val binding = fragment.binding
                // Direction -1 asks whether the list can still scroll toward its top; binding must
                // be non-null, so the view has to exist.
                return (binding!!.recyclerView as RecyclerView).canScrollVertically(-1)
            }

            else -> {
                val now = SystemClock.uptimeMillis()
                // The same uptime stamp is stored on the fragment and passed to NameStyleLoader.
                fragment.lastRefreshMs = now
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch(block = NameStyleLoader(viewModel, now, true))
                return Unit
            }
        }
    }
}
