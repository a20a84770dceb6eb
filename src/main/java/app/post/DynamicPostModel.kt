/*
 * Holds one post as flat read-only values: the post id, creation time and text, a copy of each
 * author attribute such as levels, VIP badge, name style, admin flag and daily rank, the attached
 * media URLs, the counters and viewer state, and an optional preview of one comment.
 */
package app.post

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * imageUrls and imageThumbnailUrls are separate lists, and nothing here ties their lengths or
 * orders together.
 */
data class DynamicPostModel(
    val id: Int,
    val createdAtSeconds: Long,
    val authorUserId: Int,
    val authorDisplayId: String,
    val authorNickName: String,
    val authorAvatarUrl: String?,
    val authorSex: Int,
    val authorBirthday: String?,
    val authorUserLevel: Int,
    val authorReceiverLevel: Int,
    val authorIsVip: Boolean,
    val authorIsAdmin: Boolean,
    val authorHasActiveVip: Boolean,
    val authorVipLevelId: Int,
    val authorVipIconUrl: String?,
    val authorVipNameColor: String?,
    val authorNameStyle: NameStyleDto?,
    val authorDailyTopRank: Int,
    val canFollowAuthor: Boolean,
    val isAnonymous: Boolean,
    val content: String,
    val imageUrls: List<String>,
    val imageThumbnailUrls: List<String>,
    val videoUrl: String?,
    val videoCoverUrl: String?,
    val audioUrl: String?,
    val audioDurationSeconds: Int?,
    val likeCount: Int,
    val commentCount: Int,
    val forwardCount: Int,
    val isLikedByViewer: Boolean,
    val commentPreviewAuthorName: String?,
    val commentPreviewContent: String?,
)
