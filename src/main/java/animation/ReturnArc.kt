package animation

/**
 * An opponent's card flying onto the table (FaceState.returnArc; CardTable.advance in OPPONENT mode):
 * from the seat's frame ([fromX], [fromY], [fromRot], [fromScale]) to its rest frame ([toX], [toY],
 * [toRot], full size) over [endMs], flipping face up during the last [fallMs].
 */
class ReturnArc(
    @JvmField val fromX: Float,
    @JvmField val fromY: Float,
    @JvmField val fromRot: Float,
    @JvmField val fromScale: Float,
    @JvmField val toX: Float,
    @JvmField val toY: Float,
    @JvmField val toRot: Float,
    @JvmField val endMs: Float,
    @JvmField val fallMs: Float,
)
