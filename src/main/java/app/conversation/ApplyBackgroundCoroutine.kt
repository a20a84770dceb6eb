package app.conversation

import app.voice.packagecache.ObvoTorRepository
import app.obvotor.ObvoTorSubmission
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

/**
 * Activates a custom background, identified by the submission's kind and id, in the activity's
 * room for the viewer.
 */
internal suspend fun applyBackgroundCoroutine(
    activity: LantaRenBackgroundActivity,
    selection: ObvoTorSubmission,
): BaseNetworkResponse<ObvoTorActivation> {
    // Failures come back inside the returned response and are not caught here.
    return ObvoTorRepository.activate(
        roomId = activity.roomId,
        userId = activity.viewerUserId,
        kind = selection.kind,
        resourceId = selection.id,
    )
}
