/*
 * Runs the battle use case with a numeric team code and reports the outcome to onResult. On
 * success it also fetches the LantaRen state and passes it to deps.onState.
 */
package app.voice.room2

import app.network.ApiClient
import app.lanrerel.Team
import com.solvifen.app.core.network.model.LantaRenStateDto
import lanrerel.data.Result
import lanrerel.data.LanreRelUseCase

internal suspend fun LanreRelController.loadLantaRenState(
    roomId: Int,
    userId: Int,
    stakeAmount: Int,
    teamValue: Team,
    onResult: VoiceTimerListener
) {
    val d = deps
    // numeric team code passed to the battle call
    val teamCode = when (teamValue) {
        Team.RED -> 1
        Team.BLUE -> 2
        Team.WHITE -> 0
    }
    when (val result = engine.safeCall(LanreRelUseCase(engine, roomId, stakeAmount, teamCode, userId, null))) {
        Result.Success -> {
            // Success is reported before the state fetch, so the callback still gets true if the
            // fetch fails.
            onResult.invoke(true)
            // A failed fetch is caught here, and no state is delivered.
            val fetched = runCatching { ApiClient.service().fetchLantaRenState(roomId, userId, d.session.config.userId) }
            val state: LantaRenStateDto? = if (fetched.isSuccess) fetched.getOrNull() else null
            // The state is dropped if the current room changed while the calls were running.
            if (state != null && roomId == d.currentRoomId()) d.onState(state)
        }
        else -> {
            // Errors that messageFor maps to null reach only onResult, not onError.
            messageFor(result)?.let { d.onError.invoke(it) }
            onResult.invoke(false)
        }
    }
}
