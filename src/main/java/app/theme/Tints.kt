package app.theme

import app.chat2.ColorSpec
import app.ui.theme.TileTokens

/**
 * Gradient fills of the card table's windows. A chosen tile, suit or partner is filled with the
 * gradient the contract and partner banners fill their chosen tile with.
 */
object Tints {
    /** The chosen partner in the partner pick window. */
    val standard: ColorSpec = TileTokens.downTile

    /** The chosen suit in the trump window. */
    val highlight: ColorSpec = TileTokens.downTile

    /** The chosen bid tile. */
    val selectedTile: ColorSpec = TileTokens.downTile
}
