package app.mirolix

import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.host.ui.AgencyRankActivity

/**
 * Callbacks for [AgencyRankActivity], chosen by [kind]: 0 reads the agency id extra, 1 tells whether
 * the list can still scroll up, anything else forces a reload.
 */
internal class AgencyRankLambda(private val activity: AgencyRankActivity, private val kind: Int) : () -> Any? {
    /**
     * The result type depends on kind, so callers must cast to match it.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Gives 0 when the intent carries no agency id.
            activity.intent.getIntExtra("agency_id", 0)
        }
        1 -> {
            // True while the list is not scrolled to its top.
            val canScrollUp = (activity.binding.recyclerView as RecyclerView).canScrollVertically(-1)
            canScrollUp
        }
        else -> {
            activity.refreshRequested = true
            activity.viewModel().load(
                true,
                true
            )
            // Returns Unit so this branch still yields a value, as the function type requires.
            Unit
        }
    }
}
