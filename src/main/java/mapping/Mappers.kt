package mapping

import app.post.DynamicPostModel
import app.util3.AppUtils
import com.solvifen.app.core.network.model.DynamicPostCardDto
import com.solvifen.app.core.network.model.DynamicPostDetailDto

/** Turns the server's moments posts into the posts the feed, profile and detail screens show. */
object Mappers {
    /** A post's detail as a feed card: the same fields, without the topic. */
    @JvmStatic
    fun toCardDto(detail: DynamicPostDetailDto): DynamicPostCardDto =
        DynamicPostCardDto(
            id = detail.id,
            created_at = detail.created_at,
            author = detail.author,
            is_anonymous = detail.is_anonymous,
            content = detail.content,
            media = detail.media,
            like_count = detail.like_count,
            comment_count = detail.comment_count,
            forward_count = detail.forward_count,
            is_liked_by_viewer = detail.is_liked_by_viewer,
            can_follow_author = detail.can_follow_author,
            comment_preview = detail.comment_preview,
        )

    /**
     * The post as a model, or null when it has no author or an id of 0 or less (as comments are
     * dropped). Blank image URLs are dropped, thumbnails fall back to the images, negative counts
     * become 0 and a missing daily rank is 0.
     */
    @JvmStatic
    fun toPostCard(dto: DynamicPostCardDto): DynamicPostModel? {
        val author = dto.author
        if (author == null || dto.id <= 0) {
            return null
        }
        val media = dto.media
        val imageUrls = (media?.images ?: emptyList()).mapNotNull { AppUtils.normalizeHttpsUrl(it) }
        val thumbnails = (media?.image_thumbnails ?: emptyList()).mapNotNull { AppUtils.normalizeHttpsUrl(it) }
        val preview = dto.comment_preview
        return DynamicPostModel(
            id = dto.id,
            createdAtSeconds = dto.created_at,
            authorUserId = author.user_id,
            authorDisplayId = author.display_id,
            authorNickName = (author.nick_name ?: "").trim(),
            authorAvatarUrl = AppUtils.normalizeHttpsUrl(author.head_image),
            authorSex = author.sex,
            authorBirthday = author.birthday?.takeIf { it.isNotBlank() },
            authorUserLevel = author.user_level,
            authorReceiverLevel = author.receiver_level,
            authorIsVip = author.is_vip,
            authorIsAdmin = author.is_admin,
            authorHasActiveVip = author.has_active_vip,
            authorVipLevelId = author.vip_level_id,
            authorVipIconUrl = AppUtils.normalizeHttpsUrl(author.vip_icon),
            authorVipNameColor = author.vip_name_color,
            authorNameStyle = author.name_style,
            authorDailyTopRank = author.daily_top_rank ?: 0,
            canFollowAuthor = dto.can_follow_author,
            isAnonymous = dto.is_anonymous,
            content = (dto.content ?: "").trim(),
            imageUrls = imageUrls,
            imageThumbnailUrls = thumbnails.ifEmpty { imageUrls },
            videoUrl = AppUtils.normalizeHttpsUrl(media?.video_url),
            videoCoverUrl = AppUtils.normalizeHttpsUrl(media?.video_cover_url),
            audioUrl = AppUtils.normalizeHttpsUrl(media?.audio_url),
            audioDurationSeconds = media?.audio_duration_seconds?.takeIf { it > 0 },
            likeCount = dto.like_count.coerceAtLeast(0),
            commentCount = dto.comment_count.coerceAtLeast(0),
            forwardCount = dto.forward_count.coerceAtLeast(0),
            isLikedByViewer = dto.is_liked_by_viewer,
            commentPreviewAuthorName = preview?.author_name?.trim()?.takeIf { it.isNotEmpty() },
            commentPreviewContent = preview?.content?.trim()?.takeIf { it.isNotEmpty() },
        )
    }
}
