package app.badge3

/** The frame a level tier's badge gets (Tier.frame; TierTable's bands, LevelsPalette.DEFAULT). */
enum class ShimmerStyle {
    WHITE,
    SILVER,
    GOLD,
    GOLD_SHIMMER,
}
