package app.settings.ui

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the ranking stealth switch (the second flag of the privacy update). The returned settings
 * are shown and cached; on failure the screen reloads so the switch shows the server's state.
 */
internal suspend fun updateRankingStealth(activity: PrivacySettingsActivity, enabled: Boolean) {
    try {
        val updated = withContext(Dispatchers.IO) {
            activity.repository.updatePrivacySettings(activity.userId, null, enabled)
        }
        PrivacySettingsActivity.applyVipState(activity, updated, activity.vipEnabled)
        PrivacySettingsActivity.saveCache(activity, activity.userId, updated, activity.vipEnabled)
    } catch (e: Exception) {
        activity.loadData(false)
        Toast.makeText(activity, R.string.privacy_update_failed, Toast.LENGTH_SHORT).show()
    }
}
