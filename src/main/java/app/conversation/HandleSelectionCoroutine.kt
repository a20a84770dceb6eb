package app.conversation

import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

/**
 * Routes a tapped item to the free or custom apply path.
 */
internal suspend fun handleSelectionCoroutine(
    item: PurchaseItem,
    activity: LantaRenBackgroundActivity,
) {
    try {
        when (item) {
            is FreeBackgroundRow -> activity.updateBackgroundResult(item.item)
            is MineBackgroundRow -> activity.activateCustomBackground(item.submission)
        }
    } finally {
        activity.applying = false
        activity.refreshUi()
    }
}
