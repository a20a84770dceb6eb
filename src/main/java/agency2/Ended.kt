package agency2

import app.roles.EntryRoles

/** No current role, but an agency that has ended. */
internal data class Ended(
    val agencyName: String,
) : ChipRow {
    /**
     * The role is resolved by EntryRoles for this ended state.
     */
    override fun role() = EntryRoles.roleOf(this)
}
