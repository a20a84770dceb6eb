package app.frames

/**
 * One decoded animation frame waiting to be shown: [index] is its place in the animation, [slot]
 * the pool bitmap that holds its pixels, [durationMs] how long it stays on screen.
 */
class DecodedFrame(
    @JvmField val index: Int,
    @JvmField val slot: Int,
    @JvmField val durationMs: Long,
)
