package app.cardgame.core

import app.cards.ParsedCard

/** A card of the viewer's hand; a locked card may not be played now. */
data class CardFace(
    val card: ParsedCard,
    val locked: Boolean = false,
) {
    /** The card's code, e.g. "AH". */
    val code: String get() = card.code
}
