package app.cardgame.core

import app.cardgame.store.CardGameSnapshotStore
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

/**
 * Throws on failure; the retry wrapper catches and classifies the error.
 */
internal suspend fun CardGameSnapshotStore.fetchServerSnapshot(revision: Long): CardGameSnapshot {
    return api.startGame(gameId, gameKey, revision)
}
