package app.cybeza

import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the game state on the IO dispatcher; any failure yields null.
private suspend fun fetchGameStateJob(sessionId: Int): EntertainmentGameStateDto? = try {
    // Runs the network call off the caller's dispatcher.
    withContext(Dispatchers.IO) {
        syncGameStateJob(sessionId)
    }
} catch (e: Throwable) {
    // Catching Throwable also swallows cancellation here, so callers only see null.
    null
}
