/*
 * Sends a follow toggle for the post's author with the given mode. It then passes the author's
 * user id to ErrorMapper and emits a FollowedAuthor event on the post bus.
 */
package app.tasks

import app.common.ErrorMapper
import feature.post.FeedController
import app.feed.FollowedAuthor
import app.feed.PostEvents
import app.post.DynamicPostModel
import app.badge.ProfileRepository
import app.network.ProfileApi
import java.util.concurrent.CancellationException

class RecordAccessTask(
    private val store: FeedController,
    private val request: DynamicPostModel,
    private val mode: Int
) {
    suspend fun invokeSuspend() {
        // A failed cast of profileApi or a failed toggle ends the task quietly, unless the failure
        // is cancellation.
        try {
            (store.profileApi as ProfileApi).toggleFollow(request.authorUserId, mode)
            // This block runs only when the toggle call returns normally. Its own failures other
            // than cancellation are dropped here without reaching the outer catch.
            try {
                ProfileRepository.memoryProfiles
                ErrorMapper.onUserChanged(request.authorUserId)
                PostEvents.postBus.tryEmit(FollowedAuthor(request.authorUserId))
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
