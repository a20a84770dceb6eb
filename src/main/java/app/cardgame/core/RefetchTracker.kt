package app.cardgame.core

import app.polling.Scheduler

/**
 * The presenter's refetch schedule: the snapshot revision key last seen ([key]), a [generation]
 * that each new revision bumps so that a refetch scheduled for an older one does nothing, the
 * [attempts] made for the current one, and how to schedule ([scheduler]), read the server clock
 * ([serverNow]) and refetch ([refetch]).
 */
class RefetchTracker(
    var scheduler: Scheduler,
    private val serverClock: () -> Long,
    private val refetchSnapshot: () -> Unit,
) {
    var key: String? = null
    var generation = 0
    var attempts = 0

    fun serverNow(): Long = serverClock()

    fun refetch() = refetchSnapshot()
}
