package app.recharge.agency

/**
 * Row data for one agency as listed in the recharge agency screens.
 */
data class RechargeAgencyAgencyItem(
    val id: Long,
    val code: String,
    val name: String,
    val ownerUserId: Int,
    val status: String,
    val level: Int,
    val avatar: String?,
)
