/*
 * Runs one open-game request for a room and reports the outcome. On success it tells the host the
 * game launched and posts an AvatarPlaceholder on the seat presenter to run eight seconds later.
 * On any other exception it hides the presenter and shows a short toast picked from the API error
 * code. Cancellation is rethrown before the generic catch so the coroutine still cancels, and
 * sessionLoaded is cleared on every path.
 */
package app.games.room

import android.widget.Toast
import app.cardgame3.CardGameRepository
import app.cardgame3.OpenGameRequest
import app.game.BuiltinCardGame
import app.util3.ImageLoaderHolder
import com.solvifen.app.R
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

// Opens a card game session in the room; on failure hides the presenter and
// shows a toast matching the server's error code.
class GameErrorToast(
    val roomId: Int,
    val authSession: BuiltinCardGame,
    val gameId: String,
    val roomCode: String,
    val owner: CardGameTable,
) {
    suspend fun invoke(scope: CoroutineScope) {
        val host = owner.host
        try {
            try {
                CardGameRepository.execute(OpenGameRequest(roomId, authSession.getGameId(), gameId, roomCode))
                host.onGameLaunched(roomId)
                owner.seatPresenter?.let { presenter ->
                    presenter.postDelayed(AvatarPlaceholder(presenter, 0), 8_000L)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                owner.seatPresenter?.hide()
                // A failure with no API error, or a code not matched below, falls through to the
                // generic message.
                val code = ImageLoaderHolder.apiErrorOf(e)?.code
                Toast.makeText(
                    host.activity, when (code) {
                        "room_has_active_game_session" -> R.string.room_card_game_error_has_active
                        "only_room_host_or_admin" -> R.string.error_not_authorized
                        "room_battle_active" -> R.string.room_card_game_error_battle_active
                        else -> R.string.error_generic
                    }, Toast.LENGTH_SHORT
                ).show()
            }
        } finally {
            // This sits in finally so that even cancellation resets the flag rather than leaving
            // the table marked as loaded.
            owner.sessionLoaded = false
        }
    }
}
