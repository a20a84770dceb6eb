/*
 * Serves several callbacks of the requests screen. Kind 0 reports whether the list can still
 * scroll up. Kind 1 starts a refresh load, and any other kind creates a FamilyApi for the
 * activity.
 */
package app.family.ui

import androidx.lifecycle.lifecycleScope
import app.family.FamilyApi
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity
import kotlinx.coroutines.launch

// One function object for several actions of the requests screen; kind selects the action
internal class FamilyRequestsLambda(
    private val activity: FamilyRequestsActivity,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            activity.binding.recyclerView.canScrollVertically(-1)
        }
        1 -> {
            // The counter is incremented first, so each refresh launch gets a generation number no
            // earlier load had.
            val loadGeneration = ++activity.loadGeneration
            activity.lifecycleScope.launch(
                block = RequestsRefreshContinuation(true, activity, loadGeneration, true),
            )
            Unit
        }
        else -> FamilyApi(activity)
    }
}
