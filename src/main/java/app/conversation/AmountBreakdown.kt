package app.conversation

/**
 * The two sections of the room background screen: the built-in backgrounds and the user's own
 * custom ones (with their pending, rejected, upload and buy rows).
 */
enum class AmountBreakdown {
    FREE,
    MINE,
}
