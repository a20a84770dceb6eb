package app.call.host

import com.solvifen.app.core.network.model.MatchStatusResponseDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MatchStatusLoader(
    private val matchId: Int
) {
    /**
     * Any failure here, including a failed cast to MatchStatusResponseDto, is swallowed, so load
     * never throws to its caller; cancellation is still passed on.
     */
    suspend fun load(scope: CoroutineScope) {
        try {
            withContext(Dispatchers.IO) {
                loadCallRoom(matchId)
            } as MatchStatusResponseDto
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            // ignore match status failure
        }
    }
}
