package app.theme

import app.cards2.CardShadow

/**
 * Shadow layers of the card table's windows: the gold glow drawn under a chosen suit or bid tile
 * (the values of ShadowTokens.baseShadow).
 */
object Colors {
    val glow: List<CardShadow> = listOf(CardShadow(0f, 0f, 16f, 0x59F7DC9CL))

    val selectedTile: List<CardShadow> = listOf(CardShadow(0f, 0f, 16f, 0x59F7DC9CL))
}
