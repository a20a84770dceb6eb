package app.cardgame.core

import app.confirm.CardGameEventSender
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

internal suspend fun CardGameEventSender.loadFreshSnapshot(onResult: (Result<CardGameSnapshot>) -> Unit) {
    // Exceptions from getSession reach onResult as a failure instead of propagating.
    onResult(
        runCatching {
            api.getSession(gameId, gameKey)
        }
    )
}
