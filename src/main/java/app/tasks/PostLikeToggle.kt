package app.tasks

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.dispatch4.MultiTypeDispatcher
import app.feed.PostEvents
import app.post.DynamicPostModel
import kotlinx.coroutines.launch

/**
 * The like button of a moment card (FeedController.onShare) and of the comments screen's post
 * (CommentsClickListener kind 2). A post whose like request still runs is skipped; otherwise the
 * flipped state is published at once and ToggleActionCoroutine sends it, publishing the server's
 * answer, or the post as it was when the request fails, and freeing the id.
 */
fun LifecycleOwner.togglePostLike(repository: MultiTypeDispatcher, post: DynamicPostModel, pendingIds: LinkedHashSet<Int>) {
    if (!pendingIds.add(post.id)) return
    val liked = !post.isLikedByViewer
    // Never drops below zero, as the comments' like count.
    val likedItem = post.copy(isLikedByViewer = liked, likeCount = (post.likeCount + if (liked) 1 else -1).coerceAtLeast(0))
    PostEvents.publish(likedItem)
    lifecycleScope.launch { ToggleActionCoroutine(repository, post, liked, likedItem, pendingIds)() }
}
