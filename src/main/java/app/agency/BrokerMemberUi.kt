/*
 * An immutable row model for a broker member; rank, hours and daysMet default to null, and
 * attribution defaults to AttributionDefaults.
 */
package app.agency

data class BrokerMemberUi(
    val userId: Int,
    val name: String,
    val avatar: String?,
    val displayId: String,
    val gold: Long,
    val target: AchievedTargetUi?,
    val rank: Int? = null,
    val attribution: Attribution = AttributionDefaults,
    val hours: Double? = null,
    val daysMet: Int? = null
)
