/*
 * Card content wrapping a single PrizeArt, whose toString prints it as Art(art=...).
 */
package app.callbacks2

import app.prize.PrizeArt

data class ArtContent(val art: PrizeArt) : CardContent {
    override fun toString(): String {
        return "Art(art=" + art + ")"
    }
}
