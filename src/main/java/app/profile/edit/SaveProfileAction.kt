package app.profile.edit

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import java.util.concurrent.CancellationException

/**
 * Despite the name, this reloads the profile from the repository and finally clears the
 * unsaved-changes flag.
 */
suspend fun saveProfileAction(activity: EditProfileActivity) {
    activity.isLoading = true
    try {
        // A failing cache read is ignored; without a cached profile the loading state is shown.
        val cachedProfile = runCatching { activity.profileRepository.readCachedProfile(false) }.getOrNull()
        if (cachedProfile != null) {
            activity.populateProfile(cachedProfile)
        } else {
            activity.setLoading(true)
        }
        val profile = activity.profileRepository.fetchMyProfile()
        activity.canUseGifAvatar = profile.canUseGifAvatar
        activity.populateProfile(profile)
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (error: Exception) {
        val message = error.message ?: activity.getString(R.string.rp_load_failed)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    } finally {
        activity.setLoading(false)
        activity.isLoading = false
        activity.hasUnsavedChanges = false
        activity.updateSaveButton()
    }
}
