package app.callbacks2

/** An official inbox item's kind: an offer, which may carry a destination, or congratulations. */
enum class ItemKind {
    OFFER,
    CONGRATS,
}
