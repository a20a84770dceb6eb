package app.cardgame.core

import app.cards.ParsedCard
import app.layout.Seat

/** A card lying in a trick: the seat that played it, relative to the viewer, and its doubled mark (the snapshot's `doubled`). */
data class ItemContent(
    val seat: Seat,
    val card: ParsedCard,
    val doubled: Boolean,
)
