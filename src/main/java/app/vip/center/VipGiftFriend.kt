/*
 * Holds a friend's id, nickname and head image together.
 */
package app.vip.center

data class VipGiftFriend(
    val userId: Int,
    val nickName: String,
    val headImage: String,
)
