/*
 * Holds one user's id, nickname, display id and avatar URL; every field except id is nullable.
 */
package app.recharge.agency

data class RechargeAgencyUserItem(
    val id: Int,
    val nickName: String?,
    val displayId: String?,
    val avatar: String?,
)
