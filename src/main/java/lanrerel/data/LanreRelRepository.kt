/*
 * Runs battle API calls and turns their outcomes into RepositoryResult values. HTTP errors are
 * classified by status code, by the parsed error code and by the message text. The API instance is
 * fetched from apiProvider on every call.
 */
package lanrerel.data

import app.bootstrap.VoiceChatUtils
import java.util.concurrent.CancellationException
import app.network.LantaRenApi
import retrofit2.HttpException
import app.vip.center.VipLazyFactory

class LanreRelRepository {

    @Suppress("UNCHECKED_CAST")
    val apiProvider: () -> LantaRenApi = VipLazyFactory(18) as () -> LantaRenApi

    companion object {
        private val IGNORABLE_MESSAGES = listOf("not running", "not enabled", "already enabled")
    }

    /**
     * Checks run in order, so a 403 is Forbidden whatever its body says. For example, an HTTP 409
     * with the message "Battle already enabled" becomes Ignorable.
     */
    suspend fun safeCall(block: suspend () -> Unit): RepositoryResult {
        return try {
            block()
            Success
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val httpException = e as? HttpException
                ?: return Failed(e, null)
            // Reading the error body may fail; treat that as an empty body
            val body = runCatching { httpException.response()?.errorBody()?.string() }.getOrNull().orEmpty()
            val parsed = VoiceChatUtils.parseApiError(body)
            val msg = parsed?.message.orEmpty()
            when {
                httpException.code() == 403 -> Forbidden
                parsed?.code == "VOICE_BATTLE_BLOCKED_BY_LUDO" -> Mapped
                IGNORABLE_MESSAGES.any { msg.contains(it, ignoreCase = true) } -> Ignorable
                msg.contains("in progress", ignoreCase = true) -> Inflight
                else -> Failed(e, parsed)
            }
        }
    }

    /**
     * Drops non-positive durations and duplicates, then sorts them ascending; for example, [60, 0,
     * 30, 60] gives [30, 60].
     */
    suspend fun getDurationOptions(roomId: Int, hostUserId: Int): List<Int> {
        val resp = apiProvider().getBattleDurations(roomId, hostUserId)
        return resp.items
            .map { it.duration_sec }
            .filter { it > 0 }
            .distinct()
            .sorted()
    }

}
