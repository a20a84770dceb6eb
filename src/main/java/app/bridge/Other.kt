/*
 * Holds another player and their bid; a null bid is drawn as a pass.
 */
package app.bridge

import app.cardgame2.CardWindowPerson

data class Other(val person: CardWindowPerson, val bid: Int?)
