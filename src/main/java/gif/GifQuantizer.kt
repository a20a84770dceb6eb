package gif

/**
 * Turns each full frame of palette indices into the part a GIF frame has to carry: the smallest
 * rectangle that differs from the frame before, with pixels that stay as they were set to the
 * transparent index (one past [colors], where the writer's palette holds its transparent entry).
 * [palette] is the table those indices point into: [colors] and the transparent entry.
 */
class GifQuantizer(colors: IntArray, private val width: Int, private val height: Int) {
    val palette: IntArray = colors.copyOf(colors.size + 1)
    private val transparent = colors.size.toByte()
    private var previous: ByteArray? = null

    /** A frame's rectangle ([left], [top], [width] × [height]) and its indices, row by row. */
    class Frame(val bytes: ByteArray, val left: Int, val top: Int, val width: Int, val height: Int)

    fun quantize(indices: ByteArray): Frame {
        val prev = previous
        previous = indices.copyOf()
        if (prev == null) return Frame(indices.copyOf(), 0, 0, width, height)
        var minX = width
        var minY = height
        var maxX = -1
        var maxY = -1
        for (y in 0 until height) {
            val row = y * width
            for (x in 0 until width) {
                if (indices[row + x] != prev[row + x]) {
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    maxY = y
                }
            }
        }
        // An unchanged frame still takes its place (and its delay) as one transparent pixel.
        if (maxX < 0) return Frame(byteArrayOf(transparent), 0, 0, 1, 1)
        val w = maxX - minX + 1
        val h = maxY - minY + 1
        val out = ByteArray(w * h)
        var o = 0
        for (y in minY..maxY) {
            val row = y * width
            for (x in minX..maxX) {
                val i = row + x
                out[o++] = if (indices[i] == prev[i]) transparent else indices[i]
            }
        }
        return Frame(out, minX, minY, w, h)
    }
}
