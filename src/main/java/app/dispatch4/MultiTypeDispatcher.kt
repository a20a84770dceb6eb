/*
 * Holds an integer kind and two untyped slots, primary and secondary, whose contents depend on
 * which constructor built the instance, and each method casts those slots to the types it needs.
 * The Context constructor with kind 24 pairs a context with a Retrofit MomentApi, which every
 * suspend method uses after looking up the current user id from that context, then maps the
 * returned DTOs into models. Kind 27 pairs a plain lock object with an insertion-ordered map of
 * work ids to StartStopTokens, which is read and changed only while holding that lock. The
 * WorkDatabase_Impl constructor backs the dependency query, and bind wraps an overlay view and its
 * progress bar. A method called on an instance built for a different shape fails at its cast.
 */
package app.dispatch4

import androidx.viewbinding.ViewBindings
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ProgressBar
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.WorkGenerationalId
import app.network.ApiClient
import app.network.MomentApi
import app.cardgame.core.CardTableMapper
import com.solvifen.app.core.network.model.CreateDynamicCommentRequestDto
import com.solvifen.app.core.network.model.CreateDynamicPostRequestDto
import com.solvifen.app.core.network.model.DynamicCommentDto
import com.solvifen.app.core.network.model.LikeToggleRequestDto
import com.solvifen.app.core.network.model.UpdateDynamicPostRequestDto
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import app.util3.AppUtils
import mapping.Mappers
import app.dynamic.comments.DynamicCommentModel
import app.dynamic.comments.ReplyTarget
import notices.MomentNotice
import notices.NoticeKind
import app.voice.room.SortKeyComparator
import app.post.DynamicPostModel
import repository.CommentDeleteResult
import repository.CommentPage
import repository.PagedResult
import app.cardgame2.CardWindowPerson
import app.session2.UserSession2 as SessionStore
import app.layout.Seat

class MultiTypeDispatcher : androidx.viewbinding.ViewBinding {

    /**
     * Fixed by the constructor; the typed constructors set it themselves (13 for the color form, 0
     * for the database form), and bind passes 15.
     */
    @JvmField
    val kind: Int

    /**
     * First untyped slot: a lock, map, context, color array, database or overlay view, depending
     * on the constructor; methods cast it unchecked, so a mismatch throws ClassCastException.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second untyped slot paired with primary: the token map, a SparseArray, the MomentApi, the
     * positions array, a DependencyDao_Impl or the ProgressBar.
     */
    @JvmField
    var secondary: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kind 27 creates the lock and the LinkedHashMap that hasEntry, removeEntry,
        // removeByWorkSpecId and getOrCreateEntry cast to; every other kind gets a HashMap and a
        // SparseArray instead.
        when (kind) {
            27 -> {
                primary = Any()
                secondary = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                val map = HashMap<Any?, Any?>()
                val array = SparseArray<Any?>()
                primary = map
                secondary = array
            }
        }
    }

    /**
     * Stores both values unchanged; note that the second value comes first in the argument list
     * here, the reverse of the four-argument form.
     */
    constructor(secondValue: Any?, kind: Int, firstValue: Any?) {
        this.kind = kind
        secondary = secondValue
        primary = firstValue
    }

    /**
     * The Boolean only selects this overload and is never stored; bind calls it with false.
     */
    constructor(firstValue: Any?, marker: Boolean, secondValue: Any?, kind: Int) {
        this.kind = kind
        primary = firstValue
        secondary = secondValue
    }

    /**
     * Both fields are assigned before the check, so a failing require throws
     * IllegalArgumentException out of the constructor; for example, one color with one position
     * fails, and three colors with two positions fail as well.
     */
    constructor(colors: IntArray, positions: FloatArray) {
        kind = 13
        primary = colors
        secondary = positions
        require(colors.size == positions.size && colors.size >= 2)
    }

    /**
     * Kind 0 keeps the database for findDependentWorkSpecIds and builds a DependencyDao_Impl over
     * the same instance.
     */
    constructor(database: WorkDatabase_Impl) {
        kind = 0
        primary = database
        secondary = androidx.work.impl.model.DependencyDao_Impl(database)
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        // Only kind 24 builds the moments API client. Other kinds keep just the context, so the
        // MomentApi methods need kind 24.
        when (kind) {
            24 -> {
                primary = context
                secondary = ApiClient.retrofit(context).create(MomentApi::class.java) as MomentApi
            }
            else -> primary = context
        }
    }

    companion object {

        /** 로딩 오버레이 뷰 바인딩. 진행 막대가 없으면 NullPointerException. */
        @JvmStatic
        fun bind(view: View): MultiTypeDispatcher {
            // findChildViewById searches below the given view; when it returns null, the resource
            // name is looked up only so it can go into the error message.
            val bar = ViewBindings.findChildViewById(view, 2131363987) as ProgressBar?
            if (bar == null) {
                val resourceName = view.resources.getResourceName(2131363987)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            // The root view must be a LoadingOverlayView, because this cast and getRoot both
            // depend on it.
            return MultiTypeDispatcher(view as LoadingOverlayView, false, bar, 15)
        }

        /** 뷰어 기준 S, E, N, W 방향의 좌석 번호. */
        @JvmStatic
        fun collectSeatOrders(snapshot: CardGameSnapshot): ArrayList<Int> {
            // The four offsets are built in a fixed S, E, N, W order, so callers can index the
            // result by position.
            val viewer = CardTableMapper.viewerSeat(snapshot)
            return arrayListOf(
                CardTableMapper.offsetSeat(Seat.S, viewer),
                CardTableMapper.offsetSeat(Seat.E, viewer),
                CardTableMapper.offsetSeat(Seat.N, viewer),
                CardTableMapper.offsetSeat(Seat.W, viewer),
            )
        }

        /** 댓글 DTO → 모델. 작성자가 없거나 id 가 0 이하면 null. */
        @JvmStatic
        fun toCommentModel(dto: DynamicCommentDto): DynamicCommentModel? {
            val author = dto.author
            var replyTarget: ReplyTarget? = null
            // This check runs before any other field is read, so a reply with no author is dropped
            // together with all of its nested replies.
            if (author == null || dto.id <= 0) {
                return null
            }
            val commentId = dto.id
            val postId = dto.post_id
            val createdAt = dto.created_at
            val userId = author.user_id
            val nickName = (author.nick_name ?: "").trim()
            val avatar = AppUtils.normalizeHttpsUrl(author.head_image)
            val vipNameColor = author.vip_name_color
            val nameStyle = author.name_style
            val content = (dto.content ?: "").trim()
            // A parent_id of zero or less counts as no parent, so the model gets null.
            val parentId = dto.parent_id?.takeIf { it > 0 }
            var replyTo = dto.reply_to
            if (replyTo != null) {
                // A reply_to whose comment_id is 0 or less is discarded, so replyTarget stays null
                // instead of pointing at an invalid comment.
                if (replyTo.comment_id <= 0) {
                    replyTo = null
                }
                if (replyTo != null) {
                    replyTarget = ReplyTarget(replyTo.comment_id, replyTo.user_id, (replyTo.nick_name ?: "").trim())
                }
            }
            // Negative counts are clamped: -3 becomes 0, while 5 stays 5.
            val replyCount = if (dto.reply_count < 0) 0 else dto.reply_count
            val replies = ArrayList<DynamicCommentModel>()
            // Nested replies go through the same rules recursively; an invalid child is skipped
            // without failing its parent, and a null replies list gives an empty one.
            for (reply in dto.replies ?: emptyList()) {
                val model = toCommentModel(reply)
                if (model != null) {
                    replies.add(model)
                }
            }
            val likeCount = if (dto.like_count < 0) 0 else dto.like_count
            return DynamicCommentModel(
                commentId, postId, createdAt, userId, nickName, avatar, vipNameColor, nameStyle, content, parentId,
                replyTarget, replyCount, replies, likeCount, dto.is_liked_by_viewer,
            )
        }

        /** 한 팀의 좌석을 baseOrder 비교기로 정렬해 seatMap 의 표시 정보로 바꾼다. */
        @JvmStatic
        fun collectSeatsForRound(
            snapshot: CardGameSnapshot,
            baseOrder: ArrayList<Any?>,
            seatMap: LinkedHashMap<Int, CardWindowPerson>,
            round: Int,
        ): ArrayList<CardWindowPerson> {
            // A round index past the end of teams gives an empty list instead of throwing.
            val seatIds = snapshot.teams.getOrNull(round) ?: emptyList()
            // The ids are ordered by a SortKeyComparator built from baseOrder and 6; the cast
            // assumes it compares Int seat ids.
            val ordered = seatIds.sortedWith(SortKeyComparator(baseOrder, 6) as Comparator<in Int>)
            // Seat ids that are missing from seatMap are dropped, so the result can be shorter
            // than the team.
            return ordered.mapNotNullTo(ArrayList()) { seatMap[it] }
        }
    }

    /** 댓글 작성. 로그인 사용자가 없으면 null. */
    suspend fun postComment(postId: Int, content: String, replyId: Int?): DynamicCommentModel? {
        // Requires the kind 24 shape, with a Context in primary and the MomentApi in secondary; a
        // missing user returns before any network call is made.
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val request = CreateDynamicCommentRequestDto(content, replyId)
        val response = (secondary as MomentApi).createComment(postId, userId, request)
        return toCommentModel(response)
    }

    /** 컨테이너 포함 여부. */
    fun hasEntry(name: WorkGenerationalId): Boolean {
        // primary!! throws if the slot is null; the same lock guards every access to the token
        // map, so concurrent callers always see a consistent map.
        val lock = primary!!
        return synchronized(lock) {
            (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).containsKey(name)
        }
    }

    /** 게시물 작성. 이미지는 최대 3개까지 보낸다. */
    suspend fun createPost(content: String, imageUrls: List<String>): DynamicPostModel? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        // The post type is 2 when images are present and 1 otherwise; a list of five images sends
        // only the first three.
        val request = CreateDynamicPostRequestDto(if (imageUrls.isNotEmpty()) 2 else 1, content, imageUrls.take(3), false)
        val detail = (secondary as MomentApi).createPost(userId, request)
        // The detail response is first converted to a card DTO, so the same toPostCard mapper
        // serves both detail and feed items.
        return Mappers.toPostCard(Mappers.toCardDto(detail))
    }

    /** 댓글 삭제. 삭제 개수는 최소 1로 본다. */
    suspend fun deleteComment(commentId: Int): CommentDeleteResult? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val response = (secondary as MomentApi).deleteComment(commentId, userId)
        val removed = response.removed
        // A server count of 0 or below becomes 1, so removed = 0 gives 1 and 4 stays 4;
        // comment_count is passed through unchanged.
        return CommentDeleteResult(if (removed >= 1) removed else 1, response.comment_count)
    }

    /** 게시물 삭제. 로그인 사용자가 없으면 false. */
    suspend fun deletePost(postId: Int): Boolean {
        val userId = SessionStore.currentUserId(primary as Context) ?: return false
        (secondary as MomentApi).deletePost(postId, userId)
        // Returns true once the call finishes without throwing; any exception from deletePost
        // propagates to the caller.
        return true
    }

    /** prerequisite_id 에 의존하는 work_spec_id 목록. */
    fun findDependentWorkSpecIds(id: String?): ArrayList<String?> {
        // Acquires a pooled query with one bind argument; it must be released afterwards, which
        // the finally block does.
        val query = RoomSQLiteQuery.acquire(
            "SELECT work_spec_id FROM dependency "
                + "WHERE prerequisite_id=?",
            1,
        )
        // A null id is bound as SQL NULL, and prerequisite_id=NULL never matches, so the result is
        // empty.
        if (id == null) query.bindNull(1) else query.bindString(1, id)
        val wdb: RoomDatabase = primary as WorkDatabase_Impl
        // Throws if the current thread is inside a suspending transaction, since this read runs
        // synchronously.
        wdb.assertNotSuspendingTransaction()
        val c = androidx.room.util.query(wdb, query, false, null)
        try {
            // The list is sized from the cursor count; each row adds exactly one entry, and a null
            // column stays null.
            val result = ArrayList<String?>(c.count)
            while (c.moveToNext()) {
                result.add(if (c.isNull(0)) null else c.getString(0))
            }
            return result
        } finally {
            // The cursor is closed and the query released even if reading throws.
            c.close()
            query.release()
        }
    }

    /** 댓글 페이지. */
    suspend fun fetchCommentPage(postId: Int, page: Int, pageSize: Int): PagedResult<DynamicCommentModel> {
        // Comments rejected by toCommentModel are skipped, so a page can hold fewer than pageSize
        // items while has_next still comes from the server.
        val userId = SessionStore.currentUserId(primary as Context) ?: return PagedResult(emptyList(), false)
        val response = (secondary as MomentApi).getPostComments(postId, userId, page, pageSize)
        val list = ArrayList<DynamicCommentModel>()
        for (item in response.items ?: emptyList()) {
            val model = toCommentModel(item)
            if (model != null) {
                list.add(model)
            }
        }
        return PagedResult(list, response.has_next)
    }

    /** 게시물 피드 페이지. */
    suspend fun fetchPostFeed(page: Int, pageSize: Int): PagedResult<DynamicPostModel> {
        val userId = SessionStore.currentUserId(primary as Context) ?: return PagedResult(emptyList(), false)
        // Reads from the discover endpoint; items that toPostCard returns null for are dropped.
        val response = (secondary as MomentApi).getDiscoverPosts(userId, page, pageSize)
        val list = ArrayList<DynamicPostModel>()
        for (item in response.items ?: emptyList()) {
            val card = Mappers.toPostCard(item)
            if (card != null) {
                list.add(card)
            }
        }
        return PagedResult(list, response.has_next)
    }

    /** 게시물 페이지. */
    suspend fun fetchPostPage(page: Int, pageSize: Int): PagedResult<DynamicPostModel> {
        val userId = SessionStore.currentUserId(primary as Context) ?: return PagedResult(emptyList(), false)
        // Same mapping as fetchPostFeed, but reading from the following endpoint.
        val response = (secondary as MomentApi).getFollowingPosts(userId, page, pageSize)
        val list = ArrayList<DynamicPostModel>()
        for (item in response.items ?: emptyList()) {
            val card = Mappers.toPostCard(item)
            if (card != null) {
                list.add(card)
            }
        }
        return PagedResult(list, response.has_next)
    }

    /** 공지 페이지. 알 수 없는 종류나 필수 값이 빠진 공지는 건너뛴다. */
    suspend fun fetchNoticePage(page: Int, pageSize: Int, noticeId: String?): PagedResult<MomentNotice> {
        val userId = SessionStore.currentUserId(primary as Context) ?: return PagedResult(emptyList(), false)
        val response = (secondary as MomentApi).getNotifications(userId, page, pageSize, noticeId)
        val list = ArrayList<MomentNotice>()
        for (notice in response.items ?: emptyList()) {
            val actor = notice.actor
            var mapped: MomentNotice? = null
            if (actor != null) {
                // Only these four kind strings map to a NoticeKind; any other string gives null
                // and the notice is dropped.
                val noticeKind = when (notice.kind) {
                    "like" -> NoticeKind.LIKE
                    "reply" -> NoticeKind.REPLY
                    "comment_like" -> NoticeKind.COMMENT_LIKE
                    "comment" -> NoticeKind.COMMENT
                    else -> null
                }
                // A notice also needs a non-blank id and positive post and actor ids; for example,
                // a post_id of 0 drops it.
                if (noticeKind != null && !notice.id.isBlank() && notice.post_id > 0 && actor.user_id > 0) {
                    val nickName = (actor.nick_name ?: "").trim()
                    val avatar = AppUtils.normalizeHttpsUrl(actor.head_image)
                    // Non-positive comment ids and blank comment text become null, while a missing
                    // excerpt becomes an empty string.
                    val commentId = notice.comment_id?.takeIf { it > 0 }
                    val comment = notice.comment?.trim()?.takeIf { it.isNotEmpty() }
                    val excerpt = (notice.post_excerpt ?: "").trim()
                    val thumbnail = AppUtils.normalizeHttpsUrl(notice.post_thumbnail)
                    mapped = MomentNotice(
                        notice.id, noticeKind, notice.created_at, notice.is_unread, actor.user_id, nickName, avatar,
                        actor.vip_name_color, actor.name_style, notice.post_id, commentId, comment, excerpt, thumbnail,
                    )
                }
            }
            if (mapped != null) {
                list.add(mapped)
            }
        }
        return PagedResult(list, response.has_next)
    }

    /** 게시물 상세. */
    suspend fun fetchPostDetail(postId: Int): DynamicPostModel? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val detail = (secondary as MomentApi).getPostDetail(postId, userId)
        return Mappers.toPostCard(Mappers.toCardDto(detail))
    }

    /** 댓글과 총 개수. */
    suspend fun fetchCommentsWithTotal(postId: Int, page: Int, pageSize: Int): CommentPage {
        val userId = SessionStore.currentUserId(primary as Context) ?: return CommentPage(emptyList(), 0, false)
        val response = (secondary as MomentApi).getPostComments(postId, userId, page, pageSize)
        val list = ArrayList<DynamicCommentModel>()
        for (item in response.items ?: emptyList()) {
            val model = toCommentModel(item)
            if (model != null) {
                list.add(model)
            }
        }
        // Unlike fetchCommentPage, this keeps the server's total, which can differ from the size
        // of the filtered list.
        return CommentPage(list, response.total, response.has_next)
    }

    /** 특정 사용자의 게시물 페이지. */
    suspend fun fetchUserPostPage(targetUserId: Int, page: Int, pageSize: Int): PagedResult<DynamicPostModel> {
        val userId = SessionStore.currentUserId(primary as Context) ?: return PagedResult(emptyList(), false)
        // Sends both the viewer's id and the target user's id; the mapping matches the other feed
        // methods.
        val response = (secondary as MomentApi).getUserDynamicPosts(userId, targetUserId, page, pageSize)
        val list = ArrayList<DynamicPostModel>()
        for (item in response.items ?: emptyList()) {
            val card = Mappers.toPostCard(item)
            if (card != null) {
                list.add(card)
            }
        }
        return PagedResult(list, response.has_next)
    }

    /** 안 읽은 공지 개수. 음수는 0으로 본다. */
    suspend fun fetchUnreadCount(): Int {
        val userId = SessionStore.currentUserId(primary as Context) ?: return 0
        val unreadCount = (secondary as MomentApi).getUnreadNoticeCount(userId).unread_count
        // For example, -1 from the server returns 0.
        return if (unreadCount >= 0) unreadCount else 0
    }

    override fun getRoot(): View {
        // Valid only for instances created by bind, where primary holds the overlay view.
        return primary as LoadingOverlayView
    }

    /** 컨테이너에서 제거. */
    fun removeEntry(name: WorkGenerationalId): StartStopToken? {
        // Returns the removed token, or null if no entry had this id.
        val lock = primary!!
        return synchronized(lock) {
            (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).remove(name)
        }
    }

    /** workSpecId 로 제거한 value 리스트 반환. */
    fun removeByWorkSpecId(workSpecId: String): List<StartStopToken> {
        val lock = primary!!
        return synchronized(lock) {
            val map = secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>
            // Matches are collected first and removed in a second pass, because removing from the
            // map while iterating it would throw ConcurrentModificationException; the returned
            // list keeps the map's insertion order.
            val removed = LinkedHashMap<WorkGenerationalId, StartStopToken>()
            for ((name, entry) in map) {
                if (name.workSpecId == workSpecId) removed[name] = entry
            }
            for (name in removed.keys) map.remove(name)
            removed.values.toList()
        }
    }

    /** 댓글 좋아요 토글. 좋아요 수 음수는 0으로 본다. */
    suspend fun toggleCommentLike(commentId: Int, liked: Boolean): Pair<Boolean?, Int>? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val request = LikeToggleRequestDto(liked)
        val response = (secondary as MomentApi).likeComment(commentId, userId, request)
        // is_liked_by_viewer may be null and is passed through unchanged.
        val likedByViewer = response.is_liked_by_viewer
        val likeCount = if (response.like_count < 0) 0 else response.like_count
        return Pair(likedByViewer, likeCount)
    }

    /** 게시물 좋아요 토글. */
    suspend fun togglePostLike(postId: Int, liked: Boolean): Pair<Boolean?, Int>? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val request = LikeToggleRequestDto(liked)
        val response = (secondary as MomentApi).likePost(postId, userId, request)
        // Unlike toggleCommentLike, like_count is returned exactly as the server sent it.
        return Pair(response.is_liked_by_viewer, response.like_count)
    }

    /** 토큰을 가져오거나 새로 만든다. */
    fun getOrCreateEntry(name: WorkGenerationalId): StartStopToken {
        val lock = primary!!
        // Running getOrPut under the lock means two callers with the same id receive the same
        // token instead of each creating one.
        return synchronized(lock) {
            (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).getOrPut(name) { StartStopToken(name) }
        }
    }

    /** 게시물 수정. 이미지는 최대 3개까지 보낸다. */
    suspend fun updatePost(postId: Int, content: String, imageUrls: List<String>): DynamicPostModel? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        // Unlike createPost, no post type or flag is sent, only the content and up to three
        // images.
        val request = UpdateDynamicPostRequestDto(content, imageUrls.take(3))
        val detail = (secondary as MomentApi).updatePost(postId, userId, request)
        return Mappers.toPostCard(Mappers.toCardDto(detail))
    }
}
