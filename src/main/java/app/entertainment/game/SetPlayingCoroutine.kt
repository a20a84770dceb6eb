/*
 * Marks gameId as playing on the server and ignores the reply and every Throwable.
 */
package app.entertainment.game

import app.network.ApiClient

internal class SetPlayingCoroutine(
    private val gameId: Int
) {
    suspend fun run() {
        try {
            ApiClient.lantaRenApi().setEntertainmentPlaying(gameId)
        } catch (e: Throwable) {
        }
    }
}
