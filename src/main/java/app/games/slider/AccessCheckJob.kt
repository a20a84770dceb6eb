/*
 * Asks the games cache for access without forcing a refresh, stamps lastAccessCheck only on
 * success, and hands the result to updateAccess, following with onAccessEnabled when access is on.
 */
package app.games.slider

import java.util.concurrent.CancellationException
import retrofit2.HttpException

class AccessCheckJob(private val owner: GamesSliderState) {
    suspend fun run() {
        val enabled = try {
            val access = owner.gamesCacheLazy.value.getAccess(forceRefresh = false)
            owner.lastAccessCheck = System.currentTimeMillis()
            access.enabled
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Unauthorized or forbidden replies switch access off; any other failure keeps the
            // last known value, or off when none is known.
            if (e is HttpException && (e.code() == 401 || e.code() == 403)) {
                false
            } else {
                val fallbackAccess = owner.accessEnabled
                if (fallbackAccess != null) {
                    fallbackAccess
                } else {
                    false
                }
            }
        }

        owner.updateAccess(enabled)
        if (enabled) {
            owner.onAccessEnabled()
        }
    }
}
