package app.callbacks2

import app.prize.PrizeArt

/**
 * A prize block: its art, its name and the tags shown under the name.
 */
data class Prize(val art: PrizeArt, val name: String, val chips: List<Chip>) : ContentItem
