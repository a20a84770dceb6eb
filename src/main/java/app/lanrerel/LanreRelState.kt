package app.lanrerel

/**
 * The voice battle as the arena shows it at one moment, built by [AllPeriodsFilter.displayStateAt]
 * from the last server snapshot, the local round timers and the gifts of the round.
 */
data class LanreRelState(
    val mode: Mode,
    /** The round number the server gave, 0 before any round. */
    val round: Int,
    /** Whole seconds left in the running round. */
    val liveSeconds: Int,
    /** Whole seconds left of the cooldown between rounds. */
    val idleSeconds: Int,
    val red: LanreRelTeam,
    val blue: LanreRelTeam,
    /** The team of the viewer's host seat (seat 1), NONE when the host takes no side. */
    val myTeam: Team,
    val scoreBar: LanreRelScoreBar,
    val chips: LanreRelGiftChips,
    val controls: LanreRelControls,
    /** The outcome of the round whose result is shown or about to be shown. */
    val outcome: Outcome?,
    /** The result card on screen, if any. */
    val result: LanreRelResultUi?,
    /** A round was seen running here (cleared on reset and on a cooldown entered without time-up). */
    val wasRunning: Boolean,
    /** When this state next changes by the clock alone (a second ticks, a card is due or closes). */
    val nextTickAtMs: Long?,
    /** The local clock passed the end the server gave without a newer state: the state is to be fetched again. */
    val awaitingRefresh: Boolean,
)
