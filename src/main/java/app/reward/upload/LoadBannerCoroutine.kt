/*
 * Loads party rooms on the IO dispatcher and hands them to the preview activity's pages.
 * runCatching turns a failed fetch into null, which is handled like an empty result.
 */
package app.reward.upload

import app.chat2.HomeRoomCache
import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadBannerCoroutine(
    private val activity: HomeBannerPreviewActivity,
    private val items: List<Any?>?,
    private val repository: HomeRoomCache,
    private val partyId: Int?,
) {
    internal suspend fun run() {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                FetchPartyRewards(repository, partyId).fetch()
            }
        }
        val rooms = result.getOrNull()
        // Empty or failed results replace the pages only when no items were supplied, so existing
        // pages stay on screen.
        if (!rooms.isNullOrEmpty()) {
            activity.applyPreviewPages(rooms)
        } else if (items == null || items.isEmpty()) {
            activity.applyPreviewPages(emptyList<Any>())
        }
    }
}
