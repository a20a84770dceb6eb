/*
 * Immutable rectangle with an optional rotation and pivot. Edges and center are derived on each
 * read, and the copy helpers return new frames that are moved, inset or resized.
 */
package app.layout

data class CardFrame(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val rotation: Double = 0.0,
    val pivotX: Double? = null,
    val pivotY: Double? = null,
) {
    val right: Double
        get() = left + width
    val bottom: Double
        get() = top + height
    val centerX: Double
        get() = left + width / 2.0
    val centerY: Double
        get() = top + height / 2.0

    fun right(): Double = right
    fun bottom(): Double = bottom
    fun centerX(): Double = centerX
    fun centerY(): Double = centerY

    /**
     * An unset pivot falls back to the frame's current center, so it follows the frame through any
     * copy.
     */
    val pivotXOrCenter: Double
        get() = pivotX ?: centerX
    val pivotYOrCenter: Double
        get() = pivotY ?: centerY

    /**
     * Only the vertical position and an explicit pivotY shift by dy. A null pivot stays null and
     * so still resolves to the new center. For example, top 10 with dy 5 gives top 15.
     */
    fun moved(dy: Double): CardFrame = CardFrame(
        left = left,
        top = top + dy,
        width = width,
        height = height,
        rotation = rotation,
        pivotX = pivotX,
        pivotY = pivotY?.plus(dy),
    )

    /**
     * Rotation and pivots fall back to their defaults. Padding is not clamped: padding 30 on width
     * 50 gives width -10.
     */
    fun inset(padding: Double): CardFrame = CardFrame(
        left + padding,
        top + padding,
        width - padding * 2.0,
        height - padding * 2.0,
    )

    /**
     * Keeps the center fixed and drops rotation and pivots. A 30x30 frame at (0,0) resized to
     * 44x44 gets left and top -7.
     */
    fun resizedAroundCenter(newWidth: Double, newHeight: Double): CardFrame = CardFrame(
        left = centerX - newWidth / 2.0,
        top = centerY - newHeight / 2.0,
        width = newWidth,
        height = newHeight,
    )

    override fun toString(): String {
        return "CardFrame(x=$left, y=$top, w=$width, h=$height, rot=$rotation, px=$pivotX, py=$pivotY)"
    }
}
