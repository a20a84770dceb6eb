package common

/**
 * Colour histogram over 15-bit keys (5 bits a channel, red highest): [counts] per key and the
 * channel sums of the pixels counted under it ([sums], three per key). [kind] 25 is the one role
 * the animation encoder builds.
 */
class ColorHistogram(val kind: Int) {
    val counts = IntArray(32768)
    val sums = LongArray(32768 * 3)

    /** Opaque mean colour of the pixels under keys[start until end]; black when none were counted. */
    fun averageColor(keys: IntArray, start: Int, end: Int): Int {
        var n = 0L
        var r = 0L
        var g = 0L
        var b = 0L
        for (i in start until end) {
            val key = keys[i]
            n += counts[key]
            r += sums[key * 3]
            g += sums[key * 3 + 1]
            b += sums[key * 3 + 2]
        }
        if (n == 0L) return 0xFF000000.toInt()
        val half = n / 2
        return (0xFF shl 24) or (((r + half) / n).toInt() shl 16) or (((g + half) / n).toInt() shl 8) or ((b + half) / n).toInt()
    }
}
