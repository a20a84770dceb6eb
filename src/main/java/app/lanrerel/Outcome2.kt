package app.lanrerel

/**
 * The battle's standing across a room socket drop, kept on [AllPeriodsFilter.outcome]: LOST marks a
 * battle cut off by the drop; the socket's reconnect (LazyProvider kind 20) turns it to ANNOUNCE
 * before the battle state is applied again.
 */
enum class Outcome2 {
    LOST,
    ANNOUNCE,
}
