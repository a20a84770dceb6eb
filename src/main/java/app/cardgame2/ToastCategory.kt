package app.cardgame2

/** Where a table toast sits; [key] picks its top in `TooltipView`. */
enum class ToastCategory(val key: String) {
    TOP("top"),
    TRICK("trick"),
    ERROR("error"),
    ABOVE_HAND("above_hand"),
}
