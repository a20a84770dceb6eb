/*
 * Collects the activity view model's levelsFlow, handing every emitted state to a ResumeLambda
 * built around the activity.
 */
package app.levels2

import com.solvifen.app.feature.levels.ui.LevelsActivity
import app.voice.room.ResumeLambda

internal class LevelsStateObserverJob(
    private val activity: LevelsActivity,
) {
    suspend fun invokeSuspend() {
        activity.viewModel.levelsFlow.collect(
            ResumeLambda(activity, 24)
        )
    }
}
