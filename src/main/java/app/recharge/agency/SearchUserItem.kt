package app.recharge.agency

/**
 * A user found by the recharge agency's user search, from the agency search or the general one.
 */
data class SearchUserItem(
    val userId: Int,
    val nickName: String?,
    val userDisplayId: String?,
    val headImage: String?,
)
