package app.dynamic.comments

import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import java.util.concurrent.CancellationException

// Loads a page of replies for a comment group; the loading flag is always cleared afterwards,
// and the activity is notified when more replies exist and the expected count was reached.
suspend fun loadCommentPage(activity: DynamicCommentsActivity, groupId: Int, page: Int, last: Int) {
    var shouldAutoLoad = false
    try {
        // Replies are fetched ten per page.
        val result = activity.repository.fetchCommentsWithTotal(groupId, page, 10)
        activity.replyPagesByRoot[groupId] = page
        activity.commentsAdapter!!.updateReplies(result.items, groupId, result.total, result.hasNext)
        if (result.hasNext) {
            val comment = activity.commentsAdapter!!.findComment(groupId)
            // Auto-load applies only when the reply count equals last, e.g. last 10 with 10
            // replies shown and more pending.
            if (comment != null && comment.replies.size == last) shouldAutoLoad = true
        }
        activity.currentPost?.let { PostCache.put(it, activity.commentsAdapter!!.items.toList()) }
    } catch (e: Exception) {
        // Cancellation is rethrown; other failures leave the page number and replies unchanged.
        if (e is CancellationException) throw e
    } finally {
        activity.commentsAdapter!!.setExpanded(groupId, false)
    }
    // Called after the loading flag is cleared, outside the try.
    if (shouldAutoLoad) activity.loadMoreReplies(groupId)
}
