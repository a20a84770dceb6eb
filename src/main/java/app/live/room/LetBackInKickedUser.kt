/*
 * Unbans a kicked user through the API, marks that user's entries as let back in with the current
 * time, redraws the expelled list and calls loadExpelled; any failure shows a toast instead.
 */
package app.live.room

import com.solvifen.app.R
import android.widget.Toast
import app.network.ApiClient
import com.solvifen.app.core.network.model.KickedUserSummaryDto
import java.time.Instant
import java.util.concurrent.CancellationException

internal suspend fun letBackInKickedUser(host: RoomLogFragment, targetUserId: Int) {
    try {
        ApiClient.api.unbanKickedUser(host.roomId, targetUserId, host.viewerUserId)

        // Instant.toString gives ISO-8601 UTC text, and this one value is shared by every matched
        // entry.
        val now = Instant.now().toString()
        host.expelledUsers = host.expelledUsers.map { item: KickedUserSummaryDto ->
            if (item.kicked_user.user_id == targetUserId) item.copy(is_banned = false, action = "let_back_in", timestamp = now) else item
        }
        updateExpelledList(host)
        host.loadExpelled()
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (_: Exception) {
        host.context?.let { Toast.makeText(it, R.string.room_log_let_back_in_failed, Toast.LENGTH_SHORT).show() }
    } finally {
        // The user is no longer pending, whatever the outcome.
        host.seenIds.remove(targetUserId)
    }
}
