/*
 * Fetches the VIP center for the current user, using 0 when no user id is stored. Any failure,
 * including a failed cast of stateHolder.value, returns null.
 */
package app.settings.ui

import app.vip.gift.VipGiftRepository
import app.session2.UserSession2
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity

class VipCenterFetcher(
    private val activity: PrivacySettingsActivity,
) {
    suspend fun fetch(): VipCenterResponseDto? =
        runCatching {
            val repo: VipGiftRepository = activity.stateHolder.value as VipGiftRepository
            repo.giftService.getVipCenter(UserSession2.getUserId(activity) ?: 0)
        }.getOrNull()
}
