package app.state

/** Outcome of a seat's star-display toggle: [DoneState] or [JoinNotAllowed]. */
sealed interface JoinResult
