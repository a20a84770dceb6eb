/*
 * One ranked participant in a result: identity, nullable avatar, amount, rank and
 * isMysteriousInRoom flag.
 */
package app.voice.display

data class DrateToResultUser(
    val userId: Int,
    val nickName: String,
    val headImage: String?,
    val amount: Long,
    val isMysteriousInRoom: Boolean,
    val rank: Int,
)
