/*
 * Fetches the credit records of one tab index through the repository; exceptions are not caught,
 * so failures reach fetchAllPagesCoroutine.
 */
package app.conversation

import app.obvotor.PurchaseRecord
import app.voice.packagecache.ObvoTorRepository
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

internal suspend fun loadPageAltCoroutine(
    roomId: Int,
    mode: Int,
    index: Int,
    activity: LantaRenBackgroundActivity,
): List<PurchaseRecord> {
    return ObvoTorRepository.fetchCredits(
        scopeId = index,
        roomId = roomId,
        userId = mode,
        context = activity,
    )
}
