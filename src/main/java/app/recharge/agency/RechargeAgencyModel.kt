/*
 * Holds the fields of one recharge agency record.
 */
package app.recharge.agency

data class RechargeAgencyModel(
    val id: Long,
    val code: String,
    val name: String,
    val ownerUserId: Int,
    val status: String,
    val level: Int,
    val avatar: String?,
)
