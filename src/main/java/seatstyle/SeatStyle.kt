package seatstyle

/**
 * A seat cell's style, with the avatar circle's size in dp at scale 1 ([referenceSize]); VoiceSeatView scales the
 * owner icon and picks the ribbon's height from it. REGULAR is the room's ordinary seat: the seat cell layout's
 * 56 dp avatar.
 */
enum class SeatStyle(val referenceSize: Float) {
    REGULAR(56.0f),
}
