package animation

/**
 * A per-frame step driven by [FrameClock]: [onFrame] gets the clock's time in milliseconds and
 * returns true while it still moves, so the clock keeps calling it.
 */
fun interface FrameCallback {
    fun onFrame(now: Float): Boolean
}
