package app.confirm

import androidx.lifecycle.LifecycleCoroutineScope
import app.cardgame3.CardGameRepository
import app.cardgame.core.fetchServerSnapshot
import app.cardgame.core.runSnapshotSaveWithRetry
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import prirafen.GameSnapshotPoller

/**
 * The card table's request side for one game ([gameId], [gameKey]): runs the table's requests on
 * the screen's lifecycle scope through [api], with the game's [snapshotPoller], and holds the
 * presenter's outcome callbacks (a snapshot the server applied, a conflict that needs a refetch,
 * an error).
 */
class CardGameEventSender(
    val gameId: Long,
    val gameKey: String,
    private val lifecycle: LifecycleCoroutineScope,
    val api: CardGameRepository,
    val snapshotPoller: GameSnapshotPoller,
) {
    var onApplied: ((CardGameSnapshot) -> Unit)? = null
    var onConflict: (() -> Unit)? = null
    var onError: ((Throwable?) -> Unit)? = null

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = lifecycle.launch(block = block)

    /**
     * The lobby's ready switch (the table's saveSoundSetting, which its ready and unready buttons
     * call): the request goes through the save path, whose answer reaches the table like a polled
     * snapshot.
     */
    suspend fun persistSoundSetting(ready: Boolean) = save { api.ready(gameId, gameKey, ready) }

    /** Takes the server seat [seat] (the lobby's sit buttons). */
    suspend fun sitDown(seat: Int) = save { api.join(gameId, gameKey, seat) }

    /** Starts the match now (the lobby's start button), at the revision the table shows. */
    suspend fun fetchServerTime() = runSnapshotSaveWithRetry(null, null, { revision -> fetchServerSnapshot(revision) }, currentRevision(), null)

    /** Leaves the table (the lobby's leave button). */
    fun dismiss() {
        launch { save { api.leave(gameId, gameKey) } }
    }

    private fun currentRevision(): Long = snapshotPoller.snapshot?.revision ?: 0L

    private suspend fun save(call: suspend () -> CardGameSnapshot) =
        runSnapshotSaveWithRetry(null, null, { call() }, currentRevision(), null)
}
