package app.dordemex

/** Members filter: everyone in the agency. */
object AllMembersFilter : ProgressMarker {
    override fun toString() = "All"
}

/** Members filter: the members no broker brought. */
object NoBrokerFilter : ProgressMarker {
    override fun toString() = "NoBroker"
}

/** Members filter: the agency's direct members. */
object DirectMembersFilter : ProgressMarker {
    override fun toString() = "Direct"
}
