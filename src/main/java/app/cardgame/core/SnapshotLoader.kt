package app.cardgame.core

import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

internal suspend fun CardGameSession.loadFreshSnapshot(onResult: (Result<CardGameSnapshot>) -> Unit) {
    // Exceptions from getState reach onResult as a failure instead of propagating.
    onResult(
        runCatching {
            api.getState(gameId, gameKey)
        }
    )
}
