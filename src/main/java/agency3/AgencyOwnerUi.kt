/*
 * Holds the immutable state for the agency owner screen. DordeMexOwnerMapper builds it, and
 * AgencyOwnerRepository produces changed states through copy.
 */
package agency3

data class AgencyOwnerUi(
    val agencyId: Int,
    val name: String,
    val code: String,
    val mode: String?,
    val level: Int?,
    val active: Boolean,
    val period: PeriodState,
    val activeMembers: Int,
    val brokersCount: Int,
    val pendingRequests: Int,
    val lastSettled: Settled?,
    val topMembers: List<Any?>,
    val brokers: BrokerPreviewUi?,
    val portalUsername: String,
) {
    /**
     * The string names the type DordeMexOwnerUi instead of the class name, so log output keeps
     * that label.
     */
    override fun toString(): String =
        "DordeMexOwnerUi(agencyId=$agencyId, name=$name, code=$code, mode=$mode, level=$level, " +
            "active=$active, period=$period, activeMembers=$activeMembers, brokersCount=$brokersCount, " +
            "pendingRequests=$pendingRequests, lastSettled=$lastSettled, topMembers=$topMembers, " +
            "brokers=$brokers, portalUsername=$portalUsername)"
}
