/*
 * Fetches the region change state on the IO dispatcher, refreshes region data and clears the
 * signed-in user's cached region if it changed, then writes a label to the region text view. Any
 * fetch failure leaves the label as it was.
 */
package app.profile.edit

import app.region.RegionCacheManager
import app.region.RegionUtils
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshRegionLabel(activity: EditProfileActivity) {
    val response = try {
        withContext(Dispatchers.IO) { activity.profileApi.getRegionChangeState() }
    } catch (error: Throwable) {
        null
    } ?: return

    RegionUtils.fromDtos(response.regions)
    val userId = UserSession2.getUserId(activity)
    if (userId != null) {
        RegionCacheManager.clearIfChanged(
            activity.applicationContext,
            userId,
            response.region?.id ?: 0
        )
    }

    var displayName = RegionUtils.getDisplayName(activity, response.region)
    // An empty name falls back to the default region string; a pending change wraps the name in
    // the pending format.
    displayName = if (displayName.isEmpty()) {
        activity.getString(R.string.default_region)
    } else if (response.pending == true) {
        activity.getString(R.string.rp_region_pending, displayName)
    } else {
        displayName
    }
    activity.binding.regionText.text = displayName
}
