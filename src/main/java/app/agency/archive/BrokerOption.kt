package app.agency.archive

/** A broker named in an archived period's detail: its id and the name shown for it; also the filter on its members. */
data class BrokerOption(
    val id: Int,
    val name: String,
) : ArchiveQuery {
    /** As a filter: this broker's members. */
    override val brokerId: Int? get() = id
    override val achievedOnly: Boolean? get() = null
}
