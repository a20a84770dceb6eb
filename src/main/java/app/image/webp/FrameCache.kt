package app.image.webp

/**
 * What an animated WebP's decoder has seen: the index of the frame decoded last and each frame's
 * display time once decoded. The reader steps through the frames in order and starts over after
 * the last one.
 */
class FrameCache(val frameCount: Int) {
    /** -1 until the first frame is decoded. */
    var lastIndex = -1
        private set
    val durations = LongArray(frameCount)

    /** Records the next frame's display time and returns its index. */
    fun record(durationMs: Long): Int {
        lastIndex = (lastIndex + 1) % frameCount
        durations[lastIndex] = durationMs
        return lastIndex
    }
}
