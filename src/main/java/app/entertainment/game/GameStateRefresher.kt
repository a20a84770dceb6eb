/*
 * Stops the room's game on request. It loads the latest state, decides from its status whether a
 * stop is allowed, ends any sud session, asks either the native card-game lifecycle or the server
 * to stop, then publishes a local "off" state. The loaded state is stored and published before the
 * check, so a refused stop still refreshes the UI. The sud view is destroyed on the main thread as
 * the last step.
 */
package app.entertainment.game

import android.os.SystemClock
import android.widget.Toast
import app.cardgame3.CardGameRepository
import app.cardgame3.LifecycleRequest
import app.network.ApiClient
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import app.games.registry.GameRegistry
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal class GameStateRefresher(private val owner: EntertainmentRoomController, private val roomId: Int, private val userId: Int, private val forced: Boolean) {

    suspend fun run(): Unit {

        // Falls back to the controller's active state. If both are null, status, provider and game
        // id become empty strings, so only forced allows the stop.
        val state = owner.fetchGameState(roomId) ?: owner.getActiveGameState()
        if (state != null) {
            owner.setGameState(state)
            owner.updateGameStateAsync(state, userId, forced)
        }
        val status = state?.status?.trim()?.lowercase(Locale.ROOT).orEmpty()
        val provider = state?.provider?.trim()?.lowercase(Locale.ROOT).orEmpty()
        val gameId = state?.game_id?.trim()?.lowercase(Locale.ROOT).orEmpty()
        val native = GameRegistry.find(provider, gameId)
        val myId = owner.host.session.userDAO.userId ?: 0
        // Pending or playing games are never stopped here. Waiting or lobby rooms allow a forced
        // call or a userId equal to the logged-in id; for example, userId 7 with myId 7 passes.
        // Any other status needs forced.
        val allowManual = when (status) {
            "pending", "playing" -> false
            "waiting", "lobby" -> forced || (myId > 0 && userId == myId)
            else -> forced
        }

        if (!allowManual) {
            val message = if (status == "playing" || status == "pending") owner.host.getString(2131890037) else owner.host.getString(2131890038)
            try { Toast.makeText(owner.host.activity, message, Toast.LENGTH_SHORT).show() } catch (_: Exception) {}
            return
        }

        if (provider == "sud") {
            try {
                if (status == "lobby" && userId != myId && forced) owner.sudSession?.sendCaptain(userId.toString()) else owner.updateSeatBadge(userId)
                owner.sudSession?.notifyState("app_common_self_end", "{}")
                owner.updateSeatBadge(userId)
            } catch (_: Exception) {}
        }

        val stopped = try {
            if (native != null) CardGameRepository.execute(LifecycleRequest(GameLifecycle.STOP, roomId, gameKey = native.getGameId())) else ApiClient.getLantaRenApiService().stopEntertainmentGame(roomId)
            true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            false
        }
        if (!stopped) {
            owner.host.safeToast(owner.host.getString(2131889771))
            return
        }

        val stoppedState = EntertainmentGameStateDto(
            room_id = roomId,
            status = "off",
            provider = state?.provider.orEmpty(),
            game_id = state?.game_id.orEmpty(),
            max_players = state?.max_players ?: 4,
            started_by_user_id = state?.started_by_user_id ?: 0,
            started_at = state?.started_at ?: 0,
            players = emptyList(),
        )

        owner.currentGameState = stoppedState
        owner.lastStateUpdateMs = SystemClock.elapsedRealtime()
        owner.updateGameStateAsync(stoppedState, userId, forced)
        withContext(Dispatchers.Main) { owner.destroySud() }
    }
}
