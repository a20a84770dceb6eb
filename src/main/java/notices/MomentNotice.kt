package notices

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * One moments notice with its actor's fields copied in. commentId and comment are null for a notice
 * about the post itself.
 */
data class MomentNotice(
    val id: String,
    val kind: NoticeKind,
    val createdAtSeconds: Long,
    val isUnread: Boolean,
    val actorUserId: Int,
    val actorName: String,
    val actorAvatarUrl: String?,
    val actorVipNameColor: String?,
    val actorNameStyle: NameStyleDto?,
    val postId: Int,
    val commentId: Int?,
    val comment: String?,
    val postExcerpt: String,
    val postThumbnailUrl: String?,
)
