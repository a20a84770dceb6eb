package app.arena

import app.lanrerel.Team

/**
 * A battle moment the arena overlay shows in a banner (ArenaMomentsView maps the battle's events
 * to these; MomentBannerView draws them). Each banner stays [delayMillis] before it fades out.
 */
sealed class MomentState(val delayMillis: Long = 3000L)

/** The user joined a round already running: the time left in it. */
data class TimerState(val remainingSec: Int) : MomentState()

/** A player's seat moved to [team]'s side. */
data class SeatMoved(val team: Team, val name: String) : MomentState()

/** [team] reached a gift chip [level]. */
data class ChipState(val level: Int, val team: Team) : MomentState()

/** The lead flipped to [team] (shown in the bottom banner). */
data class FlipState(val team: Team) : MomentState()

/** Moments that carry nothing. */
object ItemStates {
    /** The battle is being synced with the server again. */
    @JvmField
    val SYNC: MomentState = SyncState

    private object SyncState : MomentState()
}
