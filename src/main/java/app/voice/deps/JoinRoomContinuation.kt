/*
 * Joins a LantaRen room as a suspending step: it calls joinLantaRen with the held position and
 * limit and a null third argument, then reports success through deps.onJoined. An HTTP rejection
 * becomes either a toast or the controller's password dialog, chosen from the status code and
 * error body. Cancellation is rethrown so coroutine cancellation still propagates, and any other
 * exception shows a fixed toast.
 */
package app.voice.deps

import android.widget.Toast
import app.network.LantaRenApi
import errors.getJoinErrorResId
import errors.isPasswordRequiredError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

class JoinRoomContinuation(
    val holder: LantaRenInviteController,
    val position: Int,
    val limit: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val deps = holder.deps
        try {
            val api: LantaRenApi = deps.api
            api.joinLantaRen(position, limit, null)
            deps.onJoined(position)
        } catch (e: HttpException) {
            // Turn a rejected join into a message or a password prompt.
            val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
            // A missing or unreadable error body becomes empty text, so the substring and password
            // checks below never see null.
            val r = (body ?: "").trim()
            // Both ban checks need a 403 and run before the password check, so a banned user gets
            // the ban message and not a password prompt.
            if (e.code() == 403 && r.contains("blocked_by_host", ignoreCase = true)) {
                Toast.makeText(deps.context, 2131890198, Toast.LENGTH_SHORT).show()
            } else if (e.code() == 403 && r.contains("VOICE_ROOM_BANNED", ignoreCase = true)) {
                Toast.makeText(deps.context, 2131890197, Toast.LENGTH_SHORT).show()
            } else if (isPasswordRequiredError(r)) {
                holder.showPasswordDialog(position, limit, 0)
            } else {
                Toast.makeText(deps.context, getJoinErrorResId(e.code(), r), Toast.LENGTH_SHORT).show()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(deps.context, 2131889912, Toast.LENGTH_SHORT).show()
        }
    }
}
