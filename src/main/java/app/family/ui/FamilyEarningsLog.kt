/*
 * One earnings log entry holding the spender, spend, reward and percentBp values.
 */
package app.family.ui

data class FamilyEarningsLog(
    val id: Int,
    val spenderUid: Int,
    val spenderNick: String,
    val spend: Int,
    val reward: Int,
    val percentBp: Int,
    val createdAt: Int,
)
