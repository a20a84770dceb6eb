package app.tasks

import app.common.ErrorMapper
import app.core.FeedController
import app.feed.ItemContent
import app.feed.PostEvents
import app.post.DynamicPostModel
import app.badge.ProfileRepository
import app.profile.ProfileService
import java.util.concurrent.CancellationException

class RecordAccessTask(
    private val store: FeedController,
    private val request: DynamicPostModel,
    private val mode: Int
) {
    suspend fun invokeSuspend() {
        try {
            (store.profileApi as ProfileService).toggleFollow(request.authorUserId, mode)
            try {
                // Only read here, with no effect on the result.
                ProfileRepository.memoryProfiles
                ErrorMapper.onUserChanged(request.authorUserId)
                // Emitted only after toggleFollow returns; tryEmit drops the event if the bus
                // refuses it.
                PostEvents.postBus.tryEmit(ItemContent(request.authorUserId))
            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                }
            }
        } catch (e: Exception) {
            // Other failures are ignored; cancellation is passed on.
            if (e is CancellationException) {
                throw e
            }
        }
    }
}
