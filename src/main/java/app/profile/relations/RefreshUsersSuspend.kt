/*
 * Collects the view model state into a ResumeLambda bound to the owner.
 */
package app.profile.relations

import app.voice.room.ResumeLambda

suspend fun refreshUsers(owner: AgencyResolveContinuation) {
    owner.viewModel.state.collect(ResumeLambda(owner, 13));
}
