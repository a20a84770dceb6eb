/*
 * Declares the suspending requests for a card game, each addressed by room id and game key, so
 * every call needs a coroutine and both keys; setup calls (start, join, ready, leave, close) sit
 * beside play actions and a session fetch.
 */
package app.cardgame3

import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

/** The card game requests of one room's game ([CardGameRepository] serves them); each answers with the game's snapshot. */
interface CardGameDataSource {
    /**
     * Mode and variant are nullable, so a start may be sent without either.
     */
    suspend fun start(roomId: Long, gameKey: String, mode: String?, variant: String?): CardGameSnapshot
    suspend fun join(roomId: Long, gameKey: String, seatIndex: Int): CardGameSnapshot
    suspend fun leave(roomId: Long, gameKey: String): CardGameSnapshot
    suspend fun ready(roomId: Long, gameKey: String, isReady: Boolean): CardGameSnapshot
    suspend fun sendAction(roomId: Long, gameKey: String, type: String, payload: Map<String, Any?>, revision: Long): CardGameSnapshot
    suspend fun close(roomId: Long, gameKey: String): CardGameSnapshot
    suspend fun getSession(roomId: Long, gameKey: String): CardGameSnapshot
    /**
     * Unlike sendAction, the revision here is nullable, so a force start may be sent without one.
     */
    suspend fun forceStart(roomId: Long, gameKey: String, revision: Long?): CardGameSnapshot
}
