package idbadge

/** How a user id badge draws: the size steps of its text, copy icon and padding. */
enum class IdBadgeSize(
    val textSizeSp: Float,
    val iconSizeDp: Float,
    val iconMarginDp: Float,
    val paddingHorizontalDp: Float,
    val paddingVerticalDp: Float,
    val glowPaddingDp: Float,
) {
    SMALL(11f, 12f, 2f, 6f, 1f, 2f),
    MEDIUM(13f, 14f, 3f, 8f, 2f, 3f),
    LARGE(16f, 16f, 4f, 10f, 3f, 4f),
}

/** The badge's plain text and icon colour: light on dark screens, dark on light ones. */
enum class IdBadgeTone(val color: Int) {
    LIGHT(0xFFFFFFFF.toInt()),
    DARK(0xFF333333.toInt()),
}

/** The animation of a styled badge's background ("animation" of IdStyleDto). */
enum class IdBadgeAnimation { NONE, BORDER_FLOW, FLOW, GLOW, NEON, SHINE, RAINBOW, RAINBOW_BORDER }
