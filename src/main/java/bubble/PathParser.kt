package bubble

/**
 * Where the user last dragged the seat-requests bubble, kept for the process: BubbleDragListener
 * stores the position as fractions of the free span once a drag ends, and SeatPositionListener puts
 * the bubble back there after each layout change.
 */
object PathParser {
    @JvmField var fractionX = 0f
    @JvmField var fractionY = 0f

    /** True once a drag has stored a position. */
    @JvmField var snapped = false
}
