package app.voice.seat

/**
 * What VoiceSeatController does with a tap on an empty seat: send the seat request, drop it while
 * the last one is within its 60 s cooldown, or tell the user one is already on its way.
 */
enum class SeatRequestDecision {
    SEND,
    PENDING,
    IN_FLIGHT,
}
