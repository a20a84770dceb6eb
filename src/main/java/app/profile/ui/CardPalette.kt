package app.profile.ui

/**
 * The colours of a relationship card, one set per GlowKind in its order: the glow's spot
 * [color] (GlowBackgroundDrawable), the inner card's [fillColor] and the [strokeColor] of its
 * outline and of the avatar ring (CardAdapter).
 */
enum class CardPalette(val color: Int, val fillColor: Int, val strokeColor: Int) {
    PRIMARY(0xFF5B8CFF.toInt(), 0x335B8CFF, 0xFF5B8CFF.toInt()),
    SECONDARY(0xFFF5B942.toInt(), 0x33F5B942, 0xFFF5B942.toInt()),
    TERTIARY(0xFFE8875A.toInt(), 0x33E8875A, 0xFFE8875A.toInt()),
}
