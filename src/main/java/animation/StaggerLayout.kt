package animation

/**
 * The timing of a trick's collect (CardTable.collectTiming): [cardCount] cards, each starting [padding]
 * ms after the one before it (by its slot index) and flying for [maxWidth] ms.
 */
class StaggerLayout(
    @JvmField val padding: Float,
    @JvmField val maxWidth: Float,
    @JvmField val cardCount: Int,
)
