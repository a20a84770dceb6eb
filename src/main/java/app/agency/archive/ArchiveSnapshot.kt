package app.agency.archive

/** What the archived period's detail screen shows: the period, its totals in cents, its brokers and members. */
data class ArchiveSnapshot(
    /** The filter the members were loaded under. */
    val filter: ArchiveQuery,
    val period: ArchivePeriod,
    val totalPaid: Long,
    val paidToBrokers: Long?,
    val paidToAgency: Long,
    val membersCount: Int,
    val achievedCount: Int?,
    val brokers: List<BrokerOption>,
    val members: List<ArchiveMember>,
    val totalMembers: Int,
    val hasMore: Boolean,
    /** A next page of members is loading (the detail screen pages on scroll). */
    val loadingMore: Boolean = false,
)
