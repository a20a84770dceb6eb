package app.profile.ui

import app.network.ApiClient
import app.network.ProfileApi
import kotlin.coroutines.cancellation.CancellationException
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
		// The server's is_blocked overwrites the local flag; on error the flag is set back to its state before the toggle.
		isBlocked = response.is_blocked
		} catch (e: Exception) {
			// The call failed; restore the state from before the toggle
			isBlocked = !isBlocked
			if (e is CancellationException) throw e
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
