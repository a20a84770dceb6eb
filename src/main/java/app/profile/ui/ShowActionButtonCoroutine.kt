/*
 * Deletes the friendship with targetId through ProfileApi; on success isFriend is cleared and the
 * footer restored, and on failure a load-error snackbar appears.
 */
package app.profile.ui

import com.google.android.material.snackbar.Snackbar
import com.solvifen.app.R
import androidx.core.view.isVisible
import kotlin.coroutines.cancellation.CancellationException
import app.network.ApiClient
import app.network.ProfileApi
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

suspend fun UserHomeActivity.showActionButton(targetId: Int) {
		try {
			val api = ApiClient.get(this).create(ProfileApi::class.java)
			api.deleteFriend(userId, targetId)
			isFriend = false
			// Set visible, enabled and fully opaque, whatever state the footer had before.
			binding.footerLayout.apply {
				isVisible = true
				isEnabled = true
				alpha = 1f
			}
			Snackbar.make(
				binding.pagerView,
				R.string.friend_removed,
				Snackbar.LENGTH_SHORT
			).show()
		} catch (e: CancellationException) {
			// Rethrown so that coroutine cancellation is not reported as a load error.
			throw e
		} catch (e: Exception) {
			Snackbar.make(
				binding.pagerView,
				R.string.profile_load_error,
				Snackbar.LENGTH_SHORT
			).show()
		}
	}
