package app.profile.ui

import app.badge.FollowEvents
import app.network.ApiClient
import app.network.ProfileApi
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.toggleFollow(targetId: Int) {
		try {
			val api = ApiClient.get(this).create(ProfileApi::class.java)
			val response = api.toggleFollow(userId, targetId)
			// The server's reply decides the state, not a local flip, so the button matches what
			// the server holds.
			isFollowing = response.is_following
			FollowEvents.publishFollowChange(userId, response.is_following)
			updateFriendButtons()
		} catch (_: Exception) {
			// On failure only the follow button is re-enabled; isFollowing keeps its old value.
			binding.tabContainer.isEnabled = true
		}
	}
