package agency2

/** Agency data taken from the entry response. */
internal data class Agency(
    val id: Int,
    val name: String,
    val code: String,
    val avatar: String?,
    val mode: String?,
    /** Rank system from the entry's rank block, else the agency mode. */
    val rankSystem: String?,
    val rank: Int?,
)
