package app.lanrerel

/**
 * The weapon emblem a battle team's level earns, in rising order; EmblemIcon draws one glyph per
 * tier and indexes its gradient and colour tables by ordinal, so the order is fixed.
 */
enum class WeaponTier {
    DAGGER,
    SWORD,
    CROSSED_SWORDS,
    AXE,
    WINGED_SWORD;

    companion object {
        /** Level 1 (and anything lower) is the first tier; each level up to 5 earns the next one. */
        fun fromLevel(level: Int): WeaponTier = entries[(level - 1).coerceIn(0, entries.size - 1)]
    }
}
