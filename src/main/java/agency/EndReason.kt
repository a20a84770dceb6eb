package agency

/** Why the user's agency membership ended (EventParser reads it from the event; unknown is LEFT). */
enum class EndReason {
    LEFT,
    REMOVED,
    TRANSFERRED,
}
