package app.callbacks2

/**
 * The glyph a notification card shows when it has no picture. Its position picks the icon in
 * AppUtils.getGlyphIconRes: the two diamond glyphs share one icon (the minus one adds a dot).
 */
enum class Badge {
    DIAMOND,
    DIAMOND_MINUS,
    CHECK,
    WALLET,
    DOOR,
    KEY
}
