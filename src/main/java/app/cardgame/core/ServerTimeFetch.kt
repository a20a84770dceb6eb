/*
 * Requests a snapshot for a given revision through the sender's api forceStart call, using its
 * game id and key.
 */
package app.cardgame.core

import app.confirm.CardGameEventSender
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

internal suspend fun CardGameEventSender.fetchServerSnapshot(revision: Long): CardGameSnapshot {
    return api.forceStart(gameId, gameKey, revision)
}
