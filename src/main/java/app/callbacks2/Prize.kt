package app.callbacks2

import app.prize.PrizeArt

/**
 * chips is typed List<Any>, so its elements have no type check here.
 */
data class Prize(val art: PrizeArt, val name: String, val chips: List<Any>) : ContentItem
