package dordemex.invite

/** Home tile data; every field stays null until it has been loaded. */
data class Home(
    val agencyName: String?,
    val brokerPercent: Int?,
    val pending: Int?,
)
