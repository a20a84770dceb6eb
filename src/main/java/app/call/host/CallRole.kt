package app.call.host

/** The signed-in user's side of a call: the one who called, or the one called. */
enum class CallRole {
    CALLER,
    CALLEE,
}
