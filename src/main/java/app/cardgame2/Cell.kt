/*
 * Pairs a played card with its player and a flag that marks the trick's taker.
 */
package app.cardgame2

import app.cardgame.core.CardFace

internal data class Cell(val person: CardWindowPerson, val card: CardFace, val taker: Boolean)
