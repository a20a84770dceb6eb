/*
 * Turns a comment interaction into either the delete-confirmation sheet built by
 * CommentMenuAction's two-argument constructor or, on the host activity, a reply target plus the
 * soft keyboard.
 */
package app.dynamic.comments

import android.view.View
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

/**
 * 评论交互回调：action 0 总是走 删除确认（[CommentMenuAction] action 2）；
 * 其它 action 下自己的评论同样走该入口，别人的评论（有帖子且 id > 0）转为回复并聚焦输入。
 */
class CommentActionHandler(
    private val host: DynamicCommentsActivity,
    private val action: Int,
) : (DynamicCommentModel, View) -> Unit {
    override fun invoke(comment: DynamicCommentModel, anchor: View) {
        when (action) {
            0 -> CommentMenuAction(comment, host).invoke()
            else -> {
                if (comment.authorUserId == host.currentUserId) {
                    CommentMenuAction(comment, host).invoke()
                } else if (host.currentPost != null && comment.id > 0) {
                    host.setReplyTarget(comment)
                    host.showKeyboard()
                }
            }
        }
    }
}
