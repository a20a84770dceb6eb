package app.agency.archive

/** A broker named in an archived period's detail: its id and the name shown for it. */
data class BrokerOption(
    val id: Int,
    val name: String,
)
