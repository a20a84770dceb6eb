package app.profile.ui

import android.widget.Toast
import app.badge.ProfileModel
import app.call.FragmentDialogs
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CallPreflightRequestDto
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserHomeActivity.startCall(targetUserId: Int, profileData: ProfileModel, activity: UserHomeActivity) {
    try {
        val preflight = withContext(Dispatchers.IO) {
            service.preflightCall(
                targetUserId,
                CallPreflightRequestDto(activity.userId),
            )
        }

        // A disallowed call shows the server reason as a toast and returns before any dialog
        // opens; the finally block still runs.
        if (!preflight.allowed) {
            val msg = activity.callErrorMessage(preflight.reason)
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            return
        }

        FragmentDialogs.startCall(
            activity,
            activity.userId,
            profileData.nickName,
            profileData.headImage,
            preflight,
        )
    } catch (e: Exception) {
        Toast.makeText(activity, activity.getString(R.string.call_error), Toast.LENGTH_SHORT).show()
    } finally {
        activity.isStartingCall = false
        activity.binding.sectionState.isEnabled = true
    }
}
