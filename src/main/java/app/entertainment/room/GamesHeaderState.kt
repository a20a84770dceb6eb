/*
 * Immutable snapshot of the games header: identity plus ticket and diamond balances.
 */
package app.entertainment.room

data class GamesHeaderState(
    val userId: Int,
    val nickName: String,
    val avatarUrl: String,
    val ticket: Long,
    val diamonds: Long
)
