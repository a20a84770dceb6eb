package app.dynamic.comments

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.launch

/**
 * 评论 item click callback（dispatch on [action]）：
 * - 0：跳用户主页（userId > 0 跳，否则 noop）。
 * - 1：按折叠行的主评论 id 调 [DynamicCommentsActivity.loadMoreReplies]。
 * - 其它：评论点赞/取消，需已登录，带 pendingLikeIds 去重；先更新 adapter，再启动 [updateCommentLike]。
 */
class CommentItemCallback(
    private val host: DynamicCommentsActivity,
    private val action: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (action) {
            0 -> {
                val item = arg as DynamicCommentModel
                val userId = item.authorUserId
                if (userId > 0) {
                    val intent = Intent(host, UserHomeActivity::class.java)
                    intent.putExtra("extra_user_id", userId)
                    host.startActivity(intent)
                }
            }
            1 -> {
                val position = arg as Int
                host.loadMoreReplies(position)
            }
            else -> {
                val reply = arg as DynamicCommentModel
                // pendingLikeIds.add returns false for an id already in it, so a repeated tap
                // is ignored while that id is still recorded; requires login and a positive
                // comment id.
                if (host.currentUserId > 0 && reply.id > 0 && host.pendingLikeIds.add(reply.id)) {
                    val items = host.commentsAdapter.items
                    // Looks first in top-level items, then in nested replies, and falls back to
                    // the passed object; this way the like state comes from the adapter's latest
                    // copy.
                    val currentReply = items
                        .firstOrNull { it.id == reply.id }
                        ?: items.asSequence().flatMap { it.replies.asSequence() }
                            .firstOrNull { it.id == reply.id }
                        ?: reply

                    val wasLiked = currentReply.isLikedByViewer
                    val nowLiked = !wasLiked

                    // Never drops below zero; for example, unliking with likeCount 0 stays at 0
                    // instead of -1.
                    val newCount = (currentReply.likeCount + if (wasLiked) -1 else 1).coerceAtLeast(0)

                    // The adapter is updated before the request so the UI responds at once;
                    // currentReply is passed along so the coroutine has the previous state.
                    host.commentsAdapter.updateLike(reply.id, newCount, nowLiked)

                    host.lifecycleScope.launch { host.updateCommentLike(reply, nowLiked, currentReply) }
                }
            }
        }
    }
}
