/*
 * Returns the profile privacy data straight from the API held by specialIdApiHolder.
 */
package app.settings.ui

import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity

internal suspend fun PrivacySettingsActivity.fetchPrivacyProfile(): ProfileManagePrivacyDto {
            return specialIdApiHolder.api.fetchProfilePrivacy()
}
