package app.realtime

/**
 * Null counts stay distinct from zero; rewardsChanged flags a rewards change.
 */
data class ProfileBadgeCounts(
    val unseenVisitors: Long?,
    val unseenFans: Long?,
    val rewardsChanged: Boolean
)
