/*
 * Collects the fragment view model's loadStateView flow with a ResumeLambda, suspending until the
 * flow ends or the coroutine is cancelled.
 */
package app.profile.ui

import app.voice.room.ResumeLambda

class StateCollector(
    val fragment: UserRelationshipsFragment
) {
    suspend fun collectState() {
        val flow = fragment.viewModel.loadStateView
        val collector = ResumeLambda(fragment, 16)
        flow.collect(collector)
    }
}
