package app.ui.badge

/**
 * The shadow a card is drawn with; [CardBitmapCache.getShadowBitmap] picks the layers by ordinal
 * (NONE draws none, CARD_REDUCED is CARD without its first layer).
 */
enum class CardSize {
    NONE,
    CARD,
    CARD_REDUCED,
    FAN,
    LIFTED,
}
