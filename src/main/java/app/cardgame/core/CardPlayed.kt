/*
 * Records one seat's played card, with a possibly null code and a doubled flag.
 */
package app.cardgame.core

import app.layout.Seat

internal data class CardPlayed(val seat: Seat, val code: String?, val doubled: Boolean)
