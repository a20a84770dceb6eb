/*
 * Loads room state after a 250 ms debounce, spacing requests at least 900 ms apart through
 * state.lastRequest, and applies the result on the main thread.
 */
package app.ui.follow

suspend fun ThrottledLoadCoroutine(state: app.ui.follow.ThrottleState, userId: kotlin.Int, targetId: kotlin.Int) {
        kotlinx.coroutines.delay(250L)
        val elapsed = android.os.SystemClock.elapsedRealtime() - state.lastRequest
        // E.g. 300 ms since the last request waits 600 more; a negative gap, or one of 900 ms or
        // more, skips the wait.
        if (elapsed in 0L..899L) {
            kotlinx.coroutines.delay(900L - elapsed)
        }
        state.lastRequest = android.os.SystemClock.elapsedRealtime()
        try {
            val roomState = app.voice.room.LantaRenStateCache.getRoomState(
                app.network.ApiClient.lantaRenApi(),
                userId,
                targetId,
                state.config.keyProvider.invoke(),
            )
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { state.applyRoomState(roomState) }
        } catch (e: Exception) {
            // failed loads are ignored
        }
    }
