/*
 * Runs as a suspend block that sends one follow request for the post's author and then, in order,
 * notifies ErrorMapper and emits on the shared post bus.
 */
package app.dynamic.comments

import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import app.post.DynamicPostModel
import app.feed.FollowedAuthor
import app.feed.PostEvents
import app.common.ErrorMapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * 以当前用户身份对帖子作者调用 profileApi.toggleFollow，成功后记录作者 id 并发出 [FollowedAuthor] 事件。
 * 取消异常继续上抛，其它异常吞掉。
 */
class CommentSyncCoroutine(
    private val host: DynamicCommentsActivity,
    private val post: DynamicPostModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            host.apiService.toggleFollow(post.authorUserId, host.currentUserId)
            ErrorMapper.onUserChanged(post.authorUserId)
            PostEvents.postBus.tryEmit(FollowedAuthor(post.authorUserId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }
}
