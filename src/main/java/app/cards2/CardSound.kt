package app.cards2

/** One sound attached to a card. */
data class CardSound(
    val key: String,
    val whenPlayed: String,
    val seconds: Float,
)
