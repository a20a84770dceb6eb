package app.state

/** The server refused the toggle with HTTP 409. */
data object JoinNotAllowed : JoinResult
