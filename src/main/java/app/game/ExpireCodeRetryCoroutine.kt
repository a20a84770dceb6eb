/*
 * Handles a code-expiry callback by reading a new code from the game config and replying through
 * the state handle. The reply is the escaped code as JSON, or an empty object once every attempt
 * yields a blank code.
 */
package app.game

import android.util.Log
import kotlinx.coroutines.delay
import tech.renlefen.mgp.core.ISudFSMStateHandle

internal class ExpireCodeRetryCoroutine(
    private val owner: SudGameManager,
    private val gameId: Int,
    private val handle: ISudFSMStateHandle?
) {
    // Fetches a fresh code up to three times, waiting longer after each failed attempt.
    suspend operator fun invoke() {
        var code = ""
        var attempts = 0
        while (attempts < 3 && code.isBlank()) {
            val attempt = attempts + 1
            try {
                code = owner.lazyDisplayInfo.value.getGameConfig(gameId, true).code ?: ""
                // The wait is 800 ms after attempt 1 and 1600 ms after attempt 2. Nothing waits
                // after attempt 3, and the same timing applies when a fetch throws.
                if (code.isBlank() && attempt < 3) delay(attempt * 800L)
            } catch (err: Exception) {
                Log.w("SudInRoomGame", "Sud onExpireCode refresh attempt=$attempt failed", err)
                if (attempt < 3) delay(attempt * 800L)
            }
            attempts = attempt
        }
        if (!code.isBlank()) handle?.success("""{"code":"${SudGameManager.escapeJson(code)}"}""")
        else { Log.e("SudInRoomGame", "Sud onExpireCode refresh exhausted after $attempts attempts; session will likely drop"); handle?.success("{}") }
    }
}
