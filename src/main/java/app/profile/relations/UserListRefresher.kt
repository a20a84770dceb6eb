/*
 * Forwards each item of PresenceManager's outgoing flow to a ResumeLambda built on the view model.
 */
package app.profile.relations

import app.realtime.PresenceManager
import app.voice.room.ResumeLambda

class UserListRefresher(
    private val viewModel: RelationsViewModel
) {
    suspend fun refresh() {
        // collects until the coroutine is cancelled
        PresenceManager.outgoingFlowAlias.collect(ResumeLambda(viewModel, 14))
    }
}
