package app.math

/** Layout arithmetic of the room's bottom bar (LantaRenBottomBarLayout). */
object ListHashing {
    /**
     * The gap left beside each of [slotCount] slots of [slotSize] spread over [available] pixels with [gapCount] gaps:
     * what the slots leave, shared evenly; none when they fill the space.
     */
    @JvmStatic
    fun computeSpacing(slotCount: Float, slotSize: Float, available: Float, gapCount: Float): Float =
        if (gapCount <= 0f) 0f else ((available - slotCount * slotSize) / gapCount).coerceAtLeast(0f)
}
