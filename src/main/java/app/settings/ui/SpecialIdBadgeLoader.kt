/*
 * Shows the user's current special display id on the privacy screen's badge view. The request runs
 * on IO inside runCatching, so a failed call or a failed cast of cacheHolder.value gives null. The
 * badge then gets an empty id.
 */
package app.settings.ui

import com.solvifen.app.core.network.model.SpecialIdLicenseListResponseDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import specialid.SpecialIdApiHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SpecialIdBadgeLoader(
    private val activity: PrivacySettingsActivity,
) {
    suspend fun load() {
        val response: SpecialIdLicenseListResponseDto? = runCatching {
            withContext(Dispatchers.IO) {
                (activity.cacheHolder.value as SpecialIdApiHolder).service.getMySpecialIds()
            }
        }.getOrNull()

        val badgeView: UserIdBadgeView = activity.binding.badgeView
        badgeView.setId(response?.current_display_id.orEmpty(), null)
    }
}
