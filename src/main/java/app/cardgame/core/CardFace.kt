package app.cardgame.core

import app.cards.ParsedCard

/** A card of the viewer's hand; [doubled] is the hand card's doubled mark (the snapshot's `doubled`), drawn on its face. */
data class CardFace(
    val card: ParsedCard,
    val doubled: Boolean = false,
) {
    /** The card's code, e.g. "AH". */
    val code: String get() = card.code
}
