package gif

import common.ColorHistogram

/**
 * A median-cut box: the histogram keys keys[start until end], the least ([lo]) and greatest ([hi])
 * 5-bit value of each channel (red, green, blue) among them, and [weight], their pixel count.
 */
class ColorBox(val hist: ColorHistogram, keys: IntArray, val start: Int, val end: Int) {
    val lo = intArrayOf(31, 31, 31)
    val hi = intArrayOf(0, 0, 0)
    val weight: Long

    init {
        var w = 0L
        for (i in start until end) {
            val key = keys[i]
            val channels = intArrayOf(key shr 10 and 0x1F, key shr 5 and 0x1F, key and 0x1F)
            for (c in 0..2) {
                if (channels[c] < lo[c]) lo[c] = channels[c]
                if (channels[c] > hi[c]) hi[c] = channels[c]
            }
            w += hist.counts[key]
        }
        weight = w
    }
}
