package app.util2

import app.cards2.CardShadow

/**
 * Shadow layers of the card table's windows: [disc] is the soft drop shadow under a suit's round
 * disc in the trump window, dark and a little below it so the light disc stands off the tile.
 */
object ShadowLayers {
    val disc: List<CardShadow> = listOf(CardShadow(0f, 2f, 6f, 0x40000000L))
}
