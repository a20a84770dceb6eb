/*
 * Sends the current and target user ids to the profile service and updates the friend footer from
 * the reply. A friend result hides the footer, while any other result disables and dims it. An
 * exception restores the footer and clears the pending flag.
 */
package app.profile.ui

import android.view.View
import app.network.ApiClient
import app.network.ProfileApi
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

internal suspend fun UserHomeActivity.checkFriendStatus(targetUserId: Int, activity: UserHomeActivity) {
    try {
        // The client and profile service are built again on each call.
        val client = ApiClient.getClient(activity)
        val service = client.create(ProfileApi::class.java)
        val response = service.sendFriendRequest(
            activity.userId,
            targetUserId,
        )

        if (response.is_friend) {
            activity.isFriend = true
            activity.hasPendingRequest = false
            activity.binding.footerLayout.visibility = View.GONE
        } else {
            activity.binding.footerLayout.isEnabled = false
            // At 0.4 alpha the disabled footer stays visible but reads as inactive.
            activity.binding.footerLayout.alpha = 0.4f
        }
    } catch (e: Exception) {
        activity.binding.footerLayout.isEnabled = true
        activity.binding.footerLayout.alpha = 1.0f
        activity.hasPendingRequest = false
    }
}
