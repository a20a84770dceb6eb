package app.conversation

import app.voice.packagecache.ObvoTorRepository
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

/**
 * Loads one tab of credits, read-only, with the same argument mapping as the submissions loader.
 */
internal suspend fun loadPageAltCoroutine(
    roomId: Int,
    mode: Int,
    index: Int,
    activity: LantaRenBackgroundActivity,
): List<KeyedItem> {
    return ObvoTorRepository.fetchCredits(
        roomId = roomId,
        userId = mode,
        tab = index,
        owner = activity,
        readonly = true,
    )
}
