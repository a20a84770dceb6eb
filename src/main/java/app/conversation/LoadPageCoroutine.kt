/*
 * Fetches the submissions of one tab index; exceptions are not caught, so one failing page fails
 * the whole batch in fetchAllPagesCoroutine.
 */
package app.conversation

import app.obvotor.ObvoTorSubmission
import app.voice.packagecache.ObvoTorRepository
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

internal suspend fun loadPageCoroutine(
    roomId: Int,
    mode: Int,
    index: Int,
    activity: LantaRenBackgroundActivity,
): List<ObvoTorSubmission> {
    return ObvoTorRepository.fetchMySubmissions(
        scopeId = index,
        roomId = roomId,
        userId = mode,
        context = activity,
    )
}
