/*
 * Fetches the user's submission pages and credit pages for every tab index in parallel and returns
 * each kind flattened into one list. Any failed page cancels its siblings inside coroutineScope,
 * and the exception reaches the caller.
 */
package app.conversation

import app.obvotor.ObvoTorSubmission
import app.obvotor.PurchaseRecord
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun fetchAllPagesCoroutine(
    mode: Int,
    roomId: Int,
    activity: LantaRenBackgroundActivity,
): Pair<List<ObvoTorSubmission>, List<PurchaseRecord>> {
    val mineIndexes = PurchaseTabIndexes.tabIndexes
    val creditIndexes = PurchaseTabIndexes.tabIndexes
    return coroutineScope {
        // Both batches are started before either one is awaited.
        val primaryJobs = mineIndexes
            .map { async { loadPageCoroutine(mode, roomId, it, activity) } }
        val secondaryJobs = creditIndexes
            .map { async { loadPageAltCoroutine(mode, roomId, it, activity) } }
        // Results keep the order of tabIndexes, not the order pages finish.
        val primary = primaryJobs.flatMap { it.await() }
        val secondary = secondaryJobs.flatMap { it.await() }
        Pair(primary, secondary)
    }
}
