package feature.voice.bottombar

/** Sizes the bottom bar lays its items out with (px), and how many items fit on each side of the centre. */
data class BottomBarMetrics(
    val itemWidth: Float,
    val itemHeight: Float,
    val margin: Float,
    val maxPerSide: Int,
)
