package app.recharge.agency

/**
 * Agency identified by its code.
 */
data class Agency(
    val code: String?,
    val displayName: String? = null,
) : PartyRow()
