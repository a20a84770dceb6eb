package app.voice.seat

/*
 * The states of a seat request row besides [Seated] (SeatRequestItem.state): SeatViewHolder shows
 * the row's icons and enables accept/reject by them, RefreshSeatStates marks a row [Unseated].
 */

/** A request no one has acted on yet: accept and reject are both open. */
object NoneStatus : SeatState

/** A request whose answer is on its way: only reject stays open to a seat manager. */
object PendingStatus : SeatState

/** An accepted request. */
object ApprovedStatus : SeatState

/** The user was found on no seat after an accept. */
object Unseated : SeatState
