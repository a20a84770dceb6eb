/*
 * Sends a follow toggle for targetId and copies the server's is_following into isFollowing,
 * FollowEvents and the friend buttons.
 */
package app.profile.ui

import app.badge.FollowEvents
import app.network.ApiClient
import app.network.ProfileApi
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.refreshFollowState(targetId: Int) {
		try {
			val api = ApiClient.get(this).create(ProfileApi::class.java)
			val response = api.toggleFollow(userId, targetId)
			// The server's answer, not a local flip, sets the flag.
			isFollowing = response.is_following
			FollowEvents.publishFollowChange(userId, response.is_following)
			updateFriendButtons()
		} catch (_: Exception) {
			// Ignore refresh errors; keep current state
		}
	}
