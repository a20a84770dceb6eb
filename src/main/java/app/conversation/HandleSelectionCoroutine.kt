package app.conversation

import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

/**
 * Routes a tapped item to the free or custom apply path.
 */
internal suspend fun handleSelectionCoroutine(
    item: ChatItemType,
    activity: LantaRenBackgroundActivity,
) {
    try {
        when (item) {
            is AvatarPlaceholder -> activity.updateBackgroundResult(item.item)
            is CachedFamilyState -> activity.activateCustomBackground(item.submission)
        }
    } finally {
        activity.applying = false
        activity.refreshUi()
    }
}
