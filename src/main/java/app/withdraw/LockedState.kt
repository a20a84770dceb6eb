package app.withdraw

/** The withdraw PIN is locked. [message] is the text to show; [secondsLeft] is the remaining
 *  lock time when it is known. */
internal data class LockedState(val message: String, val secondsLeft: Long?)
