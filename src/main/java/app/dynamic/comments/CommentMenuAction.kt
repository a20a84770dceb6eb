/*
 * Runs one menu command for a single comment on the host activity, with the mode fixed at
 * construction. Mode 2 builds a one-entry action sheet whose entry is another CommentMenuAction in
 * mode 4, so deletion starts only after the user confirms it.
 */
package app.dynamic.comments

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.tasks.Action
import app.tasks.showActionSheet
import app.layout.segment.showReportSheet
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import app.media.edit.ReportTargetDynamicComment
import kotlinx.coroutines.launch

/**
 * 评论 / 回复菜单回调，按 [action] 分发：
 * - 0：回复该评论（需有帖子且 comment.id > 0）并聚焦输入；
 * - 1：复制内容到系统剪贴板；
 * - 2：删除二次确认，顶层评论有回复时附加提示文案，确认后走 action 4；
 * - 3：举报评论，空白内容按 null 上报；
 * - 其它：启动 [refreshComment]（删除评论）。
 */
class CommentMenuAction private constructor(
    private val comment: DynamicCommentModel,
    private val host: DynamicCommentsActivity,
    private val action: Int,
) : () -> Unit {

    /**
     * The two-argument constructor always creates mode 2, the delete confirmation; the host-first
     * constructor takes an explicit mode.
     */
    constructor(comment: DynamicCommentModel, host: DynamicCommentsActivity) : this(comment, host, 2)

    constructor(host: DynamicCommentsActivity, comment: DynamicCommentModel, action: Int) : this(comment, host, action)

    override fun invoke() {
        when (action) {
            0 -> if (host.currentPost != null) {
                if (comment.id > 0) {
                    host.setReplyTarget(comment)
                    host.showKeyboard()
                }
            }
            1 -> {
                val content = comment.content
                // If the clipboard service is unavailable, the apply block is skipped, so neither
                // the copy nor the toast happens.
                host.getSystemService(ClipboardManager::class.java)?.apply {
                    setPrimaryClip(ClipData.newPlainText("comment", content))
                    Toast.makeText(host, 2131886696, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val isTopLevel = comment.parentId == null
                // For a top-level comment the adapter's current copy is looked up first, falling
                // back to the passed model's replyCount when the id is not found; replies always
                // count as 0.
                val findRepliesCount = if (isTopLevel) {
                    host.commentsAdapter.findComment(comment.id)?.replyCount ?: comment.replyCount
                } else {
                    0
                }
                val hasReplies = findRepliesCount > 0
                // Example: a replyCount of 3 selects the extra message resource, while 0 leaves
                // the message null.
                val confirmRes = if (hasReplies) 2131888249 else null

                val onConfirm = CommentMenuAction(host, comment, 4)
                val title = host.getString(2131886913)
                val message = confirmRes?.let { host.getString(it) }
                val confirmText = host.getString(2131886911)
                showActionSheet(
                    host,
                    listOf(Action(confirmText, onClick = onConfirm)),
                    title,
                    message,
                )
            }
            3 -> {
                val fragmentManager = host.supportFragmentManager
                val userId = comment.authorUserId
                val text = comment.content
                val safeText = if (text.isBlank()) null else text
                fragmentManager.showReportSheet(ReportTargetDynamicComment(userId, comment.id, safeText))
            }
            else -> {
                // Running in the activity's lifecycleScope means the deletion is cancelled if the
                // activity is destroyed before it finishes.
                host.lifecycleScope.launch { refreshComment(host, comment) }
            }
        }
    }
}
