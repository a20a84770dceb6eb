package app.agency.archive

/**
 * The member filter of an archived period's detail, as [ArchiveSlipRepository] sends it: a null [brokerId] or
 * [achievedOnly] leaves that filter out.
 */
interface ArchiveQuery {
    val brokerId: Int?
    val achievedOnly: Boolean?
}

/** Every member of the period, unfiltered. */
object AllFilter : ArchiveQuery {
    override val brokerId: Int? get() = null
    override val achievedOnly: Boolean? get() = null
}

/** The members who reached a target. */
object AchievedFilter : ArchiveQuery {
    override val brokerId: Int? get() = null
    override val achievedOnly: Boolean? get() = true
}

/** The members who reached none. */
object UnachievedFilter : ArchiveQuery {
    override val brokerId: Int? get() = null
    override val achievedOnly: Boolean? get() = false
}
