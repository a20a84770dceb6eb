/*
 * Dispatches a view click to one host-activity operation, chosen by the mode given at
 * construction; modes 1 and 2 and the default mode return silently while no post is loaded.
 */
package app.dynamic.comments

import android.view.View
import app.menu.PostMenus
import app.layout.segment.showReportSheet
import app.media.edit.ReportTargetDynamicPost
import app.tasks.togglePostLike
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

/** 评论页点击：0 返回，1 更多菜单（发帖人 / 其他人不同菜单），2 帖子操作，3 输入框，其它 帖子弹窗。 */
class CommentsClickListener(
    private val host: DynamicCommentsActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> host.finish()
            1 -> {
                val post = host.currentPost ?: return
                val userId = host.currentUserId
                // A signed-out user (id 0 or less) always gets the viewer menu, even if the post's
                // authorUserId is also 0.
                if (userId > 0 && userId == post.authorUserId) {
                    // The owner menu gets a flag that is true only when editOnceStore reports no
                    // earlier edit of this post, plus EditPostAction modes 0 and 1 as its two
                    // actions.
                    PostMenus.showOwnerMenu(
                        host.postMoreButton,
                        !host.editOnceStore.wasEditedOnce(post.id),
                        EditPostAction(host, post, 0),
                        EditPostAction(host, post, 1),
                    )
                } else {
                    PostMenus.showViewerMenu(host.postMoreButton, post, userId, host.supportFragmentManager)
                }
            }
            2 -> {
                val post = host.currentPost ?: return
                host.togglePostLike(host.repository, post, host.pendingPostLikeIds)
            }
            3 -> host.showKeyboard()
            else -> {
                val post = host.currentPost ?: return
                host.supportFragmentManager.showReportSheet(
                    ReportTargetDynamicPost(post.authorUserId, post.id, post.content.takeIf { it.isNotBlank() })
                )
            }
        }
    }
}
