package agency2

import app.ui.util.LeadVisual

/** No current role, but an agency that has ended. */
internal data class Ended(
    val agencyName: String,
) : EntryContent {
    /**
     * The role is resolved by EntryRoles for this ended state.
     */
    override fun role() = LeadVisual.roleOf(this)
}
