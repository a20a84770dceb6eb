/*
 * Adapts three activity methods to one zero-argument function type, with kind choosing which one
 * runs.
 */
package agency.requests

import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity

/**
 * Zero-arg callbacks of [DordeMexRequestsActivity]. [kind] selects which.
 */
class RequestsActivityAction(
    private val activity: DordeMexRequestsActivity,
    private val kind: Int
) : () -> Any? {
    /**
     * Any kind other than 0 or 1 falls through to the empty state.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.loadRequests()
        1 -> activity.refreshRows()
        else -> activity.showEmptyState()
    }
}
