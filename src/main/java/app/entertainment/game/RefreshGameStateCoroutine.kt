/*
 * Fetches the game state for gameId, caches it and applies it for the signed-in viewer.
 */
package app.entertainment.game

internal class RefreshGameStateCoroutine(
    private val gameId: Int,
    private val owner: EntertainmentRoomController
) {
    suspend fun run() {
        val state = owner.fetchGameState(gameId)
        // A null fetch leaves both the cache and the view untouched.
        if (state != null) {
            owner.cacheGameState(state)
            val viewerId = owner.host.currentUserIdProvider()
            // With no viewer (id 0 or below), the state is only cached.
            if (viewerId > 0) {
                val canControl = owner.host.isCurrentUserHostOrAdmin(viewerId)
                owner.updateGameState(state, viewerId, canControl)
            }
        }
    }
}
