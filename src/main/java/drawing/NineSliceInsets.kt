package drawing

/**
 * The four stretch insets of a nine-slice bitmap, in bitmap pixels: the corner sizes that
 * [NineSliceDrawable] keeps unscaled.
 */
data class NineSliceInsets(val left: Int, val top: Int, val right: Int, val bottom: Int) {

    companion object {
        /**
         * Insets for a bitmap of [width] x [height] from the cap values a bubble names; each is kept
         * inside the bitmap, and right and bottom inside what left and top leave.
         */
        @JvmStatic
        fun of(width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): NineSliceInsets {
            val l = left.coerceIn(0, maxOf(width, 0))
            val t = top.coerceIn(0, maxOf(height, 0))
            return NineSliceInsets(l, t, right.coerceIn(0, maxOf(width - l, 0)), bottom.coerceIn(0, maxOf(height - t, 0)))
        }
    }
}
