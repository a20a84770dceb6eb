package prirafen

import app.polling.Scheduler
import app.settings.ui.DispatchLambda
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

/**
 * Fetches a card game's snapshot on request and keeps the server clock from the snapshots it
 * receives. One fetch runs at a time: a poll asked for while one is in flight is served once the
 * result arrives (DispatchLambda kind 18 handles the result, its retries and the pending poll).
 */
class GameSnapshotPoller(
    val gameId: Long,
    val gameKey: String,
    private val fetch: ((Result<CardGameSnapshot>) -> Unit) -> Unit,
    private val clock: () -> Long,
    val scheduler: Scheduler,
) {
    /** Receives every snapshot the poller gets; cleared when the table closes. */
    var listener: ((CardGameSnapshot) -> Unit)? = null
    var onFailure: ((Throwable) -> Unit)? = null
    var onSessionNotFound: (() -> Unit)? = null

    /** The pending scheduled poll, if any; cleared when the table closes. */
    var task: Runnable? = null
    var stopped = false
    var inFlight = false
    var refreshPending = false
    var retryScheduled = false
    var retryCount = 0

    /** The last snapshot received. */
    var snapshot: CardGameSnapshot? = null

    /** Server time minus local time, from the last snapshot that carried a server time. */
    private var offsetMs = 0L

    fun start() {
        stopped = false
        poll()
    }

    fun poll() {
        if (stopped) return
        if (inFlight) {
            refreshPending = true
            return
        }
        inFlight = true
        val handler = DispatchLambda(this, 18)
        fetch { result -> handler(result) }
    }

    fun onSnapshot(s: CardGameSnapshot) {
        snapshot = s
        if (s.serverTimeMs > 0L) offsetMs = s.serverTimeMs - clock()
        listener?.invoke(s)
    }

    fun serverNowMs(): Long = clock() + offsetMs

    companion object {
        /** Waits before each retry of a failed poll; later retries keep the last delay. */
        val RETRY_DELAYS_MS = longArrayOf(1000L, 2000L, 5000L)
    }
}
