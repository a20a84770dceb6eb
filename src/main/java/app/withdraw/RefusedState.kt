package app.withdraw

/** Refused state carrying the [message] to show. */
internal data class RefusedState(val message: String)
