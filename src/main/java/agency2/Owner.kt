/*
 * Owner-role entry content, whose role() passes this instance to LeadVisual.
 */
package agency2

import app.ui.util.LeadVisual

internal data class Owner(
    override val agency: Agency,
    val membersCount: Int,
    val brokersCount: Int,
    val pendingRequests: Int,
) : EntryContent {
    override fun role() = LeadVisual.roleOf(this)
}
