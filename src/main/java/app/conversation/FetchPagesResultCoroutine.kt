package app.conversation

import app.obvotor.ObvoTorSubmission
import app.obvotor.PurchaseRecord
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

internal suspend fun fetchPagesResultCoroutine(
    mode: Int,
    roomId: Int,
    activity: LantaRenBackgroundActivity,
): Pair<List<ObvoTorSubmission>, List<PurchaseRecord>>? {
    // Turns any failure in the batch into null, so one failed tab drops both lists.
    return runCatching {
        fetchAllPagesCoroutine(mode, roomId, activity)
    }.getOrNull()
}
