/*
 * Shows the cached profile at once if one exists, otherwise the loading overlay, then fetches the
 * current profile, applies its GIF permission and binds it.
 */
package app.profile.edit

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import java.util.concurrent.CancellationException

suspend fun saveProfileAction(activity: EditProfileActivity) {
    activity.isLoading = true
    try {
        // A failing cache read is ignored; without a cached profile the loading state is shown.
        val cachedProfile = runCatching { activity.profileRepository.readCachedProfile(false) }.getOrNull()
        if (cachedProfile != null) {
            activity.bindProfile(cachedProfile)
        } else {
            activity.setLoadingOverlay(true)
        }
        val profile = activity.profileRepository.fetchMyProfile()
        activity.gifUnlocked = profile.canUseGifAvatar
        activity.bindProfile(profile)
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (error: Exception) {
        val message = error.message ?: activity.getString(R.string.rp_load_failed)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    } finally {
        activity.setLoadingOverlay(false)
        activity.isLoading = false
        activity.hasChanges = false
        activity.updateSaveButton()
    }
}
