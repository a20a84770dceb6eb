/*
 * Immutable value for one comment or reply; the replies list lets a top-level comment carry its
 * loaded children.
 */
package app.dynamic.comments

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * A null parentId marks a top-level comment, which CommentMenuAction checks before it counts
 * replies.
 */
data class DynamicCommentModel(
    val id: Int,
    val postId: Int,
    val createdAtSeconds: Long,
    val authorUserId: Int,
    val authorName: String,
    val authorAvatarUrl: String?,
    val authorVipNameColor: String?,
    val authorNameStyle: NameStyleDto?,
    val content: String,
    val parentId: Int?,
    val replyTo: ReplyTarget?,
    val replyCount: Int,
    val replies: List<DynamicCommentModel>,
    val likeCount: Int,
    val isLikedByViewer: Boolean,
)
