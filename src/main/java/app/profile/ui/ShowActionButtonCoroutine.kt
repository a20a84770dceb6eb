package app.profile.ui

import com.solvifen.app.R
import android.widget.ImageButton
import androidx.core.view.isVisible
import app.network.ApiClient
import app.network.ProfileApi
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.showActionButton(targetId: Int) {
		try {
			val api = ApiClient.get(this).create(ProfileApi::class.java)
			// The friend is removed on the server first; local state and the button change only if
			// that call succeeds.
			api.removeFriend(userId, targetId)
			isFriend = false
			(binding.actionLayout as ImageButton).apply {
				isVisible = true
				isEnabled = true
				alpha = 1f
			}
			MessageBar.make(
				binding.user2Section,
				R.string.friend_removed,
				MessageBar.LENGTH_SHORT
			).show()
		} catch (e: Exception) {
			// Any failure leaves isFriend and the button as they were and only shows a message.
			MessageBar.make(
				binding.user2Section,
				R.string.profile_load_error,
				MessageBar.LENGTH_SHORT
			).show()
		}
	}
