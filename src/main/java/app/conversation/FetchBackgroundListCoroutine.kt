package app.conversation

import app.lantaren.background.LantaRenBackgroundItem
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import lantaren.LantaRenBackgroundRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * Returns null on any exception other than cancellation, so callers can tell a failed load from an empty list.
 */
internal suspend fun fetchBackgroundListCoroutine(activity: LantaRenBackgroundActivity): List<LantaRenBackgroundItem>? {
    return runCatching {
        LantaRenBackgroundRepository.loadBackgrounds(activity)
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
}
