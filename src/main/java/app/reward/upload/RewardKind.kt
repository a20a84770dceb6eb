package app.reward.upload

/** Which custom reward a claim uploads art for: a room banner, an avatar frame, or a gift. */
enum class RewardKind {
    BANNER,
    FRAME,
    GIFT,
}
