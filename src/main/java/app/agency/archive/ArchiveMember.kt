package app.agency.archive

/**
 * One member's row of an archived period's detail, amounts in cents; the detail screen lists and exports it
 * and opens the member's archived reward from it.
 */
data class ArchiveMember(
    val userId: Int,
    val name: String?,
    /** Null when the server sends none; 0 when the member came through no broker. */
    val brokerId: Int?,
    val brokerName: String?,
    val achievedTitle: String?,
    val gold: Int,
    val days: Int,
    val userCents: Long,
    val agencyCents: Long,
    val brokerShareCents: Long?,
    val ownerShareCents: Long,
)
