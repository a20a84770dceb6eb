package agency2

import app.roles.EntryRoles

/**
 * Owner-side counts. Each is 0 when the owner block is missing.
 */
internal data class Owner(
    val agency: Agency,
    val membersCount: Int,
    val brokersCount: Int,
    val pendingRequests: Int,
) : ChipRow {
    override fun role() = EntryRoles.roleOf(this)
}
