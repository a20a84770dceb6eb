/*
 * Runs a snapshot-producing action for one revision and, on success, hands the snapshot to
 * snapshotPoller before calling onSaved. A failure is parsed into a GameException, which decides
 * whether one delayed retry runs and, after giving up, which of the session-not-found, failure,
 * poll and error callbacks fire.
 */
package app.cardgame.core

import app.confirm.CardGameEventSender
import app.util3.ImageLoaderHolder
import app.cardgame3.GameException
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import kotlinx.coroutines.delay

internal suspend fun CardGameEventSender.runSnapshotSaveWithRetry(
    onFailed: (() -> Unit)?,
    onError: ((GameException?) -> Unit)?,
    action: suspend (Long) -> CardGameSnapshot,
    revision: Long,
    onSaved: (() -> Unit)?
) {
    var errorMessage: GameException? = null
    var attempt = 0
    while (true) {
        val result = runCatching { action(revision) }
        val snapshot = result.getOrNull()
        if (snapshot != null) {
            snapshotPoller.onSnapshot(snapshot)
            onSaved?.invoke()
            return
        }
        // Only the last attempt's parsed error survives the loop, and a null parse result stops
        // retrying.
        errorMessage = result.exceptionOrNull()?.let(ImageLoaderHolder::parseApiError)
        // Retry once: while the intro runs, wait until it ends (at most 2 s); on a 502, wait 1.5 s.
        val retryDelay: Long? = if (errorMessage != null && attempt < 1) {
            val retryAt = errorMessage.retryAfter
            if (errorMessage.code == "intro_in_progress" && retryAt != null) {
                (retryAt - snapshotPoller.serverNowMs()).coerceIn(0L, 2000L)
            } else if (errorMessage.status == 502) {
                1500L
            } else {
                null
            }
        } else {
            null
        }
        if (retryDelay == null) {
            break
        }
        attempt++
        delay(retryDelay)
    }
    // A missing session skips onFailed, polling and every error callback.
    if (errorMessage?.code == "session_not_found") {
        snapshotPoller.onSessionNotFound?.invoke()
        return
    }
    onFailed?.invoke()
    if (errorMessage?.code != "intro_in_progress") {
        snapshotPoller.poll()
    }
    if (onError != null) {
        val errorCode = errorMessage?.code
        if (errorCode != "stale_revision" && errorCode != "concurrent_update") {
            onError(errorMessage)
        }
    } else {
        val code = errorMessage?.code
        if (code != "stale_revision" && code != "concurrent_update") {
            this.onError?.invoke(errorMessage)
        }
        // Without a caller-supplied onError, the sender's onConflict runs for every error code.
        onConflict?.invoke()
    }
}
