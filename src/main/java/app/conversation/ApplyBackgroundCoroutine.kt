package app.conversation

import app.voice.packagecache.ObvoTorRepository
import app.obvotor.ObvoTorSubmission
import com.solvifen.app.core.network.model.ActivateObvoTorResponseDto
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

/**
 * Activates a custom background, identified by the submission's kind and id, in the activity's
 * room for the viewer.
 */
internal suspend fun applyBackgroundCoroutine(
    activity: LantaRenBackgroundActivity,
    selection: ObvoTorSubmission,
): ActivateObvoTorResponseDto? {
    // A refusal (ok false) comes back as null; exceptions are not caught here.
    return ObvoTorRepository.activate(
        scopeId = selection.kind,
        roomId = activity.roomId,
        userId = activity.viewerUserId,
        submissionId = selection.id,
    )
}
