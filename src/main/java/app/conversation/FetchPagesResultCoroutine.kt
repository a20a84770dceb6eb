package app.conversation

import app.obvotor.ObvoTorSubmission
import app.obvotor.PurchaseRecord
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun fetchPagesResultCoroutine(
    mode: Int,
    roomId: Int,
    activity: LantaRenBackgroundActivity,
): Pair<List<ObvoTorSubmission>, List<PurchaseRecord>>? {
    // Turns any failure in the batch other than cancellation into null, so one failed tab drops both lists.
    return runCatching {
        fetchAllPagesCoroutine(mode, roomId, activity)
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
}
