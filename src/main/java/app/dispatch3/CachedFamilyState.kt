package app.dispatch3

/** The area a voice room bubble may sit in, in its parent's coordinates (VoiceBubbleManager.computeBounds). */
data class CachedFamilyState(
    val minX: Float,
    val minY: Float,
    val maxX: Float,
    val maxY: Float,
)
