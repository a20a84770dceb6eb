package app.profile.ui

import app.network.ApiClient
import app.network.ProfileApi
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.refreshBlockState(targetId: Int) {
		try {
			val api = ApiClient.get(this).create(ProfileApi::class.java)
		// isBlocked chooses the call, so it must already hold the wanted state before this runs.
		val response = if (isBlocked) {
			api.blockUser(userId, targetId)
		} else {
			api.unblockUser(userId, targetId)
		}
		// The server's is_blocked overwrites the local flag; on error the flag stays as it was.
		isBlocked = response.is_blocked
		} catch (_: Exception) {
			// Ignore refresh errors; keep current state
		}
	}

/**
 * The user home menu's block entry (UserHomeMenuClickListener 0): the wanted state is set first,
 * blocking a user who is not blocked and unblocking one who is, then the server's answer is kept.
 */
suspend fun UserHomeActivity.handleTitleMenuAction(targetId: Int) {
    isBlocked = !isBlocked
    refreshBlockState(targetId)
}
