/*
 * Stacks named frames top to bottom in one column. Each addFrame moves the shared cursorY down by
 * its gap and then its height.
 */
package app.layout

class FrameBuilder(
    val startX: Double,
    var cursorY: Double,
    val frameWidth: Double,
) {
    val frames = LinkedHashMap<String, CardFrame>()

    fun addFrame(
        name: String,
        height: Double,
        gap: Double = 0.0,
        width: Double? = null,
    ): CardFrame {
        cursorY += gap
        val finalWidth = width ?: frameWidth
        // A narrower frame is centered in the column: with frameWidth 300 and width 40, x is
        // startX + 130.
        val x = startX + (frameWidth - finalWidth) / 2.0
        val frame = CardFrame(x, cursorY, finalWidth, height)
        // A repeated name replaces the earlier frame but keeps its first position in the map's
        // order.
        frames[name] = frame
        cursorY += height
        return frame
    }
}
