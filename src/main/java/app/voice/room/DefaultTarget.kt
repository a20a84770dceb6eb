package app.voice.room

/**
 * The receiver the gift sheet picks when none is selected: the preferred user when listed, else
 * the hinted user (the room's owner, as [AudioState.lastSeatId] holds it) when listed, else the
 * first listed user. Ids of 0 or less are never picked; null when none is left.
 */
internal fun pickDefaultTarget(candidates: List<Int>, preferredUserId: Int, seatIdHint: Int): Int? {
    val ids = candidates.filter { it > 0 }
    return when {
        preferredUserId > 0 && preferredUserId in ids -> preferredUserId
        seatIdHint > 0 && seatIdHint in ids -> seatIdHint
        else -> ids.firstOrNull()
    }
}
