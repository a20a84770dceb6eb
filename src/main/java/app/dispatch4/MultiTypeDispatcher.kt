package app.dispatch4

import androidx.viewbinding.ViewBindings
import A0.H_2
import H1.L0_2
import H1.U_2
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import Ie.O_2
import O3.L_2
import W3.E_2
import app.media.W_2
import app.media.X_2
import app.media.m0_2
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.WorkGenerationalId
import app.network.ApiClient
import app.network.MomentApi
import app.cardgame.core.CardTableMapper
import cardgame.SeatNameResolver
import app.cardgame.core.TeamSide
import com.solvifen.app.core.network.model.CreateDynamicCommentRequestDto
import com.solvifen.app.core.network.model.CreateDynamicPostRequestDto
import com.solvifen.app.core.network.model.DynamicCommentDto
import com.solvifen.app.core.network.model.LikeToggleRequestDto
import com.solvifen.app.core.network.model.UpdateDynamicPostRequestDto
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import app.util3.AppUtils
import country.Country
import country.CountryPickListener
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import jb.n0_2
import retrofit2.Response
import jf.V_2
import jf.x_2
import mapping.Mappers
import app.dynamic.comments.DynamicCommentModel
import app.dynamic.comments.ReplyTarget
import notices.MomentNotice
import notices.NoticeKind
import ordering.IndexOrderComparator
import app.post.DynamicPostModel
import repository.CommentDeleteResult
import repository.CommentPage
import repository.PagedResult
import app.cardgame2.CardWindowPerson
import app.session2.UserSession2 as SessionStore
import app.layout.Seat
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import tech.renlefen.mgp.core.GameInfo
import tech.renlefen.mgp.core.network.detection.NetworkDetectionStatus
import tech.renlefen.mgp.core.network.detection.NetworkDetectionStepResult
import tech.renlefen.mgp.logger.SudLogger
import tracking.TrackCategory
import tracking.Tracker
import x0.k0_2
import x0.s_2

class MultiTypeDispatcher : c.a_2, x0.r_2, Ed.a_2, L0_2, K0.l_2, la.g_2, androidx.viewbinding.ViewBinding, CountryPickListener, L_2,
    Xb.a_2, W_2, bb.g_2, W2.l_2, Ed.b_2, Ie.j_2 {

    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> primary = id.b_2(5, 0.toByte())
            17 -> {
                val defaults = O9.d_2.c
                primary = SparseIntArray()
                secondary = defaults
            }
            21 -> {
                primary = Z2.c_2(null)
                secondary = HashMap<Any?, Any?>()
            }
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

    constructor(stage: Ff.a_2) {
        kind = 6
        secondary = stage
    }

    constructor(secondValue: Any?, kind: Int, firstValue: Any?) {
        this.kind = kind
        secondary = secondValue
        primary = firstValue
    }

    constructor(firstValue: Any?, marker: Boolean, secondValue: Any?, kind: Int) {
        this.kind = kind
        primary = firstValue
        secondary = secondValue
    }

    constructor(colors: IntArray, positions: FloatArray) {
        kind = 13
        primary = colors
        secondary = positions
        // A gradient needs one position per color and at least two stops. For example, 3 colors
        // need exactly 3 positions.
        require(colors.size == positions.size && colors.size >= 2)
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        primary = database
        // The insert adapter is bound to the same database that the queries in this object use.
        secondary = InsertAdapter(database, 0)
    }

    constructor(strategies: Array<Xb.a_2>) {
        kind = 20
        primary = strategies
        secondary = O3.f_2(20)
    }

    constructor(keyer: Ad.b_2) {
        kind = 1
        primary = ConcurrentHashMap<Any, Any>()
        secondary = keyer
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        // Only kind 24 builds the moments API client. Other kinds keep just the context, so the
        // MomentApi methods need kind 24.
        when (kind) {
            24 -> {
                primary = context
                secondary = ApiClient.retrofit(context).b(MomentApi::class.java) as MomentApi
            }
            else -> primary = context
        }
    }

    constructor(codec: MediaCodec, holder: LoudnessCodecController?) {
        kind = 10
        primary = codec
        secondary = holder
        // Loudness registration only happens on API 35 and above with a holder. The codec joins
        // the holder's set only when there is no controller or the controller accepted it.
        if (H_2.a >= 35 && holder != null) {
            holder.addMediaCodec(codec)
        }
    }

    constructor(source: n0_2, ids: IntArray) {
        kind = 2
        primary = jb.P_2.q(source)
        secondary = ids
    }

    companion object {

        /** 로딩 오버레이 뷰 바인딩. 진행 막대가 없으면 NullPointerException. */
        @JvmStatic
        fun bind(view: View): MultiTypeDispatcher {
            // If the progress bar child is missing, the NullPointerException names the missing
            // resource.
            val bar = ViewBindings.findChildViewById(view, 2131363987) as ProgressBar?
            if (bar == null) {
                val resourceName = view.resources.getResourceName(2131363987)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            return MultiTypeDispatcher(view as LoadingOverlayView, false, bar, 15)
        }

        /** 뷰어 기준 S, E, N, W 방향의 좌석 번호. */
        @JvmStatic
        fun collectSeatOrders(snapshot: CardGameSnapshot): ArrayList<Int> {
            val viewer = CardTableMapper.viewerSeat(snapshot)
            // The list always has four seats, in S, E, N, W order relative to the viewer.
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
            // A comment with no author or an id of 0 or less is dropped, and its replies go with
            // it.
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
            // A parent id of 0 or less means there is no parent.
            val parentId = dto.parent_id?.takeIf { it > 0 }
            var replyTo = dto.reply_to
            if (replyTo != null) {
                // A reply target whose comment id is 0 or less is treated as no reply target.
                if (replyTo.comment_id <= 0) {
                    replyTo = null
                }
                if (replyTo != null) {
                    replyTarget = ReplyTarget(replyTo.comment_id, replyTo.user_id, (replyTo.nick_name ?: "").trim())
                }
            }
            // Negative counts become 0. For example, reply_count -1 gives 0.
            val replyCount = if (dto.reply_count < 0) 0 else dto.reply_count
            val replies = ArrayList<DynamicCommentModel>()
            // Replies are converted recursively. Invalid replies are dropped, so replies.size can
            // be smaller than replyCount.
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
            // A round with no matching team yields an empty list rather than an error.
            val seatIds = snapshot.teams.getOrNull(round) ?: emptyList()
            val ordered = seatIds.sortedWith(IndexOrderComparator(baseOrder, 6) as Comparator<in Int>)
            // Seats missing from seatMap are skipped. buildSeatMap leaves out unoccupied seats, so
            // those never appear here.
            return ordered.mapNotNullTo(ArrayList()) { seatMap[it] }
        }
    }

    override fun A(listener: R0.d_2, handler: Handler) {
        val frameListener = K0.b_2(this, listener, 1)
        (primary as MediaCodec).setOnFrameRenderedListener(frameListener, handler)
    }

    override fun B(id: Int): Int {
        return id
    }

    override fun C(id: Int): Int {
        val registry = secondary as androidx.core.view.SoftwareKeyboardControllerCompat
        // The listener list for an id is created on first use. primary is added at most once per
        // id, and the id is returned unchanged.
        var listeners = (registry.a as SparseArray<Any?>).get(id) as MutableList<Any?>?
        if (listeners == null) {
            listeners = ArrayList()
            (registry.a as SparseArray<Any?>).put(id, listeners)
        }
        val item = primary as U_2
        if (!listeners.contains(item)) {
            listeners.add(item)
        }
        return id
    }

    override fun D(mode: Int) {
        (primary as MediaCodec).setVideoScalingMode(mode)
    }

    override fun E(index: Int): ByteBuffer? {
        return (primary as MediaCodec).getInputBuffer(index)
    }

    override fun F(surface: Surface) {
        (primary as MediaCodec).setOutputSurface(surface)
    }

    override fun H(texId: Int, width: Int, height: Int): s_2 {
        return (primary as id.b_2).H(texId, width, height)
    }

    override fun I(index: Int): ByteBuffer? {
        return (primary as MediaCodec).getOutputBuffer(index)
    }

    override fun J(context: EGLContext, display: EGLDisplay): EGLSurface {
        return A0.k_2.s(context, display)
    }

    override fun K(installed: Boolean, path: String?, extra: String?) {
        val task = secondary as id.a_2
        // When task.c is false the result is ignored entirely, with no logging and no callback.
        if (!task.c) {
            return
        }
        LogUtils.file("SudGamePkgPreloadTask", "isCoreInstalled isInstalled=" + installed)
        val tag = id.a_2.i
        SudLogger.d(tag, "isCoreInstalled isInstalled=" + installed)
        val gameInfo = primary as GameInfo
        if (installed) {
            LogUtils.file("SudGamePkgPreloadTask", "preload core is installed")
            SudLogger.d(tag, "preload core is installed")
            val engine = gameInfo.engine
            val mgId = gameInfo.mgId
            val version = gameInfo.version
            val callback = B8.n(task, 20, gameInfo)
            val loaders = task.e
            val loader: hf.b_2
            // Only engines 1 and 5 have a loader. Any other engine returns without calling back,
            // so the preload gets no completion.
            if (1 == engine) {
                loader = loaders.primary as nf.b_2
            } else {
                if (5 != engine) {
                    return
                }
                loader = loaders.secondary as tf.b_2
            }
            loader.d(engine, mgId, version, callback)
            return
        }
        // When the core is not installed, the check becomes a download through task.d. The event
        // created here travels with the callback.
        val event = ld.a_2("checkoutGameRuntime")
        event.a(1, "engine")
        val packageType = d.a_2.PreloadPackageCore
        event.a(3, "package_type")
        event.g = gameInfo.mgId.toString()
        val engine = gameInfo.engine
        val callback = g6.t1_2(task, gameInfo, event, 2)
        task.d.a(engine, packageType, path, callback)
    }

    override fun L(display: EGLDisplay) {}

    /** 키 생성기로 만든 키로 항목을 등록한다. */
    fun registerItem(item: wd.d_2) {
        val cache = primary as ConcurrentHashMap<Any, Any>
        val keyer = secondary as Ad.b_2
        cache[keyer.u(item)] = item
    }

    /** 댓글 작성. 로그인 사용자가 없으면 null. */
    suspend fun postComment(postId: Int, content: String, replyId: Int?): DynamicCommentModel? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val request = CreateDynamicCommentRequestDto(content, replyId)
        val response = (secondary as MomentApi).createComment(postId, userId, request)
        return toCommentModel(response)
    }

    /** 컨테이너 포함 여부. */
    fun hasEntry(name: WorkGenerationalId): Boolean {
        // Every access to the map in secondary synchronizes on primary. The getOrCreate, remove
        // and removeByWorkSpecId methods must use the same lock.
        val lock = primary!!
        return synchronized(lock) {
            (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).containsKey(name)
        }
    }

    /** 게시물 작성. 이미지는 최대 3개까지 보낸다. */
    suspend fun createPost(content: String, imageUrls: List<String>): DynamicPostModel? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        // Post type 2 is used when images are present and 1 otherwise. Only the first 3 images are
        // sent, so 5 URLs send the first 3.
        val request = CreateDynamicPostRequestDto(if (imageUrls.isNotEmpty()) 2 else 1, content, imageUrls.take(3), false)
        val detail = (secondary as MomentApi).createPost(userId, request)
        return Mappers.toPostCard(Mappers.toCardDto(detail))
    }

    /** 댓글 삭제. 삭제 개수는 최소 1로 본다. */
    suspend fun deleteComment(commentId: Int): CommentDeleteResult? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val response = (secondary as MomentApi).deleteComment(commentId, userId)
        val removed = response.removed
        // A removed count below 1 is reported as 1. For example, removed 0 gives 1.
        return CommentDeleteResult(if (removed >= 1) removed else 1, response.comment_count)
    }

    /** 게시물 삭제. 로그인 사용자가 없으면 false. */
    suspend fun deletePost(postId: Int): Boolean {
        val userId = SessionStore.currentUserId(primary as Context) ?: return false
        (secondary as MomentApi).deletePost(postId, userId)
        // The result is true once the call returns. A failed request throws instead of returning
        // false.
        return true
    }

    /** 키의 항목을 맨 앞으로 옮기고, 마지막 값을 꺼내 반환한다. */
    fun removeLeastRecent(key: Z2.g_2): Any? {
        val cache = secondary as HashMap<Z2.g_2, Z2.c_2>
        var entry = cache[key]
        if (entry == null) {
            entry = Z2.c_2(key)
            cache[key] = entry
        } else {
            // The key passed in is not stored when the entry already exists. The entry keeps its
            // first key, and the passed key is handed to a().
            key.a()
        }
        // The entries form a circular doubly linked list: c points forward and d points backward,
        // with the head as sentinel. These two lines unlink the entry, and the next four relink it
        // directly after the head.
        entry.d.c = entry.c
        entry.c.d = entry.d
        val head = primary as Z2.c_2
        entry.d = head
        entry.c = head.c
        entry.c.d = entry
        entry.d.c = entry
        val list = entry.b
        // The returned value is taken from the end of the entry's list. When the list is empty or
        // missing, null is returned and the entry stays linked.
        return if (list != null && list.size > 0) list.removeAt(list.size - 1) else null
    }

    /** prerequisite_id 에 의존하는 work_spec_id 목록. */
    fun findDependentWorkSpecIds(id: String?): ArrayList<String?> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT work_spec_id FROM dependency "
                + "WHERE prerequisite_id=?",
            1,
        )
        // A null id is bound as SQL NULL. With prerequisite_id=?, a NULL parameter matches no
        // rows.
        if (id == null) query.bindNull(1) else query.bindString(1, id)
        val wdb: RoomDatabase = primary as WorkDatabase_Impl
        wdb.assertNotSuspendingTransaction()
        val c = androidx.room.util.query(wdb, query, false, null)
        try {
            val result = ArrayList<String?>(c.count)
            while (c.moveToNext()) {
                // A NULL column becomes a null element rather than being skipped, so the list size
                // equals the row count.
                result.add(if (c.isNull(0)) null else c.getString(0))
            }
            return result
        } finally {
            c.close()
            query.release()
        }
    }

    /** 댓글 페이지. */
    suspend fun fetchCommentPage(postId: Int, page: Int, pageSize: Int): PagedResult<DynamicCommentModel> {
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
                val noticeKind = when (notice.kind) {
                    "like" -> NoticeKind.LIKE
                    "reply" -> NoticeKind.REPLY
                    "comment_like" -> NoticeKind.COMMENT_LIKE
                    "comment" -> NoticeKind.COMMENT
                    else -> null
                }
                // A notice is kept only if its kind is known, its id is not blank, and both its
                // post id and actor id are positive.
                if (noticeKind != null && !notice.id.isBlank() && notice.post_id > 0 && actor.user_id > 0) {
                    val nickName = (actor.nick_name ?: "").trim()
                    val avatar = AppUtils.normalizeHttpsUrl(actor.head_image)
                    val commentId = notice.comment_id?.takeIf { it > 0 }
                    // A blank comment becomes null, not an empty string.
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

    override fun a(): Any? {
        when (kind) {
            22 -> {
                val manager = primary as X_2
                val packNames = secondary as List<String>
                val sessions = manager.b(MultiTypeHandler(manager, false, packNames, 22)) as Map<String, Any?>
                val states = HashMap<String, Int>()
                for (packName in packNames) {
                    val session = sessions[packName] as ab.U_2?
                    if (session == null) {
                        states[packName] = 8
                        continue
                    }
                    val state = session.c
                    val status = state.d
                    // Only sessions in status 1, 2, 3, 7 or 9 are moved to 6 and cancelled. Other
                    // statuses are reported as they are. A pack with no session is reported as 8.
                    if (status == 1 || status == 7 || status == 2 || status == 9 || status == 3) {
                        try {
                            // The status is set to 6 before the cancel is queued. If cancelling
                            // throws ab.L_2, the status stays at 6 and the error is only logged.
                            state.d = 6
                            (manager.f.a() as Executor).execute(nb.p_2(manager, 13, session))
                            manager.b.a(packName)
                        } catch (e: ab.L_2) {
                            X_2.g.e("Session %d with pack %s does not exist, no need to cancel.", session.a, packName)
                        }
                    }
                    states[packName] = state.d
                }
                return states
            }
            else -> {
                val pack = (primary as bb.f_2).a()
                val provider = bb.f_2(W3.s_2(secondary as X.h_2, 12))
                return m0_2(pack as ab.r_2, provider)
            }
        }
    }

    /** 게시물 상세. */
    suspend fun fetchPostDetail(postId: Int): DynamicPostModel? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val detail = (secondary as MomentApi).getPostDetail(postId, userId)
        return Mappers.toPostCard(Mappers.toCardDto(detail))
    }

    override fun b() {
        val holder = secondary as LoudnessCodecController?
        val codec = primary as MediaCodec
        val sdk: Int
        try {
            sdk = H_2.a
            // Only API levels 30 to 32 stop the codec before releasing it. If stop throws, the
            // codec is still detached from the loudness holder and released before the error is
            // rethrown, so the codec is not left allocated.
            if (sdk >= 30 && sdk < 33) {
                codec.stop()
            }
        } catch (e: Throwable) {
            if (H_2.a >= 35 && holder != null) {
                holder.removeMediaCodec(codec)
            }
            codec.release()
            throw e
        }
        // On API 35 and above the codec must leave the loudness holder before release, matching
        // the registration done in the constructor.
        if (sdk >= 35 && holder != null) {
            holder.removeMediaCodec(codec)
        }
        codec.release()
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
        return CommentPage(list, response.total, response.has_next)
    }

    override fun c() {
        LogUtils.file("SudGameLoadingStageLoadCore", "CoreDownloadListener.onDownloadStart")
        SudLogger.d(Ff.a_2.j, "CoreDownloadListener.onDownloadStart")
        val stage = secondary as Ff.a_2
        if (!stage.g) {
            val text = stage.c.getString(2131887207)
            stage.a.e(text)
            val event = ld.a_2("checkoutGameRuntime")
            // The event is stored in primary so the later failure (e) and success (j) callbacks
            // can report on it. If stage.g is already set here, primary stays as it was, and e and
            // j report only when it is a non-null event.
            primary = event
            event.a(1, "engine")
        }
    }

    /** 특정 사용자의 게시물 페이지. */
    suspend fun fetchUserPostPage(targetUserId: Int, page: Int, pageSize: Int): PagedResult<DynamicPostModel> {
        val userId = SessionStore.currentUserId(primary as Context) ?: return PagedResult(emptyList(), false)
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

    override fun d(current: Long, total: Long) {
        SudLogger.v(Ff.a_2.j, "CoreDownloadListener.onDownloadProgress " + current + "/" + total)
        val stage = secondary as Ff.a_2
        // Once stage.g is set, progress, failure and success updates are all dropped.
        if (!stage.g) {
            val progress = (stage.a.b as Ff.d_2).h
            progress?.g(current, total, 2)
        }
    }

    /** 안 읽은 공지 개수. 음수는 0으로 본다. */
    suspend fun fetchUnreadCount(): Int {
        val userId = SessionStore.currentUserId(primary as Context) ?: return 0
        val unreadCount = (secondary as MomentApi).getUnreadNoticeCount(userId).unread_count
        // A negative unread count, such as -2, gives 0.
        return if (unreadCount >= 0) unreadCount else 0
    }

    override fun e(code: Int, message: String?, info: v2.b_2?) {
        SudLogger.e(Ff.a_2.j, "CoreDownloadListener.onFailure:" + message)
        val stage = secondary as Ff.a_2
        if (!stage.g) {
            val text = stage.c.getString(2131887204)
            val view = stage.a
            view.e(text)
            view.d(2, code, message)
            val event = primary as ld.a_2?
            if (event != null) {
                event.a(1, "package_type")
                event.e = code
                if (message != null) {
                    event.f = message
                }
                event.g = stage.f.toString()
                event.n = info
                ld.d_2.a(event)
            }
        }
    }

    /** 좌석별 표시 이름/아바타/팀 관계 매핑. */
    fun buildSeatMap(snapshot: CardGameSnapshot): LinkedHashMap<Int, CardWindowPerson> {
        val viewer = CardTableMapper.viewerSeat(snapshot)
        val isHost = CardTableMapper.isViewerSeated(snapshot)
        val partnership = snapshot.config?.mode == "partnership"
        val teams = snapshot.teams
        // Team relations are only computed in partnership mode with exactly two teams. Otherwise
        // every seat gets NONE.
        val pairedTeams = partnership && teams.size == 2

        // If the viewer is in no team this is -1. A seat that is also in no team then compares
        // equal and is marked US.
        val viewerTeamIdx = teams.indexOfFirst { it.contains(viewer) }

        val out = LinkedHashMap<Int, CardWindowPerson>()
        for (seat in snapshot.seats) {
            if (seat.occupant == null) continue
            // Only the host viewer's own seat shows the name held in primary, not the resolver's
            // name.
            val useHostName = isHost && seat.index == viewer
            val (name, avatar) = (secondary as SeatNameResolver).invoke(seat.index) as Pair<String?, String?>
            val relation = when {
                !pairedTeams -> TeamSide.NONE
                else -> {
                    val idx = teams.indexOfFirst { it.contains(seat.index) }
                    if (idx == viewerTeamIdx) TeamSide.US else TeamSide.THEM
                }
            }
            val displayName = if (useHostName) primary as String? else name
            out[seat.index] = CardWindowPerson(displayName.orEmpty(), avatar, relation, useHostName)
        }
        return out
    }

    override fun f(): View {
        return primary as LoadingOverlayView
    }

    /** 키의 항목에 값을 더한다. 새 항목은 맨 뒤에 연결한다. */
    fun put(key: Z2.g_2, value: Any?) {
        val cache = secondary as HashMap<Z2.g_2, Z2.c_2>
        var entry = cache[key]
        if (entry == null) {
            entry = Z2.c_2(key)
            entry.d = entry
            val head = primary as Z2.c_2
            // A new entry is linked just before the head, which is the far end from where
            // removeLeastRecent places touched entries. evictLeastRecent starts its walk from that
            // end.
            entry.d = head.d
            entry.c = head
            head.d = entry
            entry.d.c = entry
            cache[key] = entry
        } else {
            // An existing entry keeps its position in the list. Only the passed key is handed to
            // a(), as in removeLeastRecent.
            key.a()
        }
        if (entry.b == null) {
            entry.b = ArrayList<Any?>()
        }
        (entry.b as ArrayList<Any?>).add(value)
    }

    override fun flush() {
        (primary as MediaCodec).flush()
    }

    override fun g(bundle: Bundle) {
        (primary as MediaCodec).setParameters(bundle)
    }

    /** 컨테이너에서 제거. */
    fun removeEntry(name: WorkGenerationalId): StartStopToken? {
        val lock = primary!!
        return synchronized(lock) {
            (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).remove(name)
        }
    }

    /**
     * The data always starts at offset 0 of the input buffer.
     */
    override fun h(index: Int, size: Int, flags: Int, presentationTimeUs: Long) {
        (primary as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /** workSpecId 로 제거한 value 리스트 반환. */
    fun removeByWorkSpecId(workSpecId: String): List<StartStopToken> {
        val lock = primary!!
        return synchronized(lock) {
            val map = secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>
            val removed = LinkedHashMap<WorkGenerationalId, StartStopToken>()
            for ((name, entry) in map) {
                if (name.workSpecId == workSpecId) removed[name] = entry
            }
            // Matches are collected first and removed afterwards, because removing keys while
            // iterating the map would throw ConcurrentModificationException.
            for (name in removed.keys) map.remove(name)
            removed.values.toList()
        }
    }

    override fun i(index: Int, buffer: D0.b_2, presentationTimeUs: Long, flags: Int) {
        val cryptoInfo = buffer.i as MediaCodec.CryptoInfo
        (primary as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags)
    }

    /** 맨 뒤부터 값이 있는 항목을 찾아 하나 꺼내고, 빈 항목은 제거한다. */
    fun evictLeastRecent(): Any? {
        val end = primary as Z2.c_2
        // The walk goes backward from head.d. The first entry with a value gives up its last
        // value. For example, with lists [x] and [], walking from the [] entry drops that entry
        // and returns x.
        var entry = end.d
        while (entry != end) {
            val list = entry.b
            val ev = if (list != null && list.size > 0) list.removeAt(list.size - 1) else null
            if (ev != null) return ev
            // Empty entries are unlinked from the list and removed from the map before moving on.
            // This keeps later walks from revisiting them. The result is null only after every
            // entry has been drained.
            entry.d.c = entry.c
            entry.c.d = entry.d
            val key = entry.a
            (secondary as HashMap<Z2.g_2, Z2.c_2>).remove(key)
            key.a()
            entry = entry.d
        }
        return null
    }

    override fun j(etCorePath: String, info: v2.b_2?) {
        val tag = Ff.a_2.j
        SudLogger.v(tag, "CoreDownloadListener.onSuccess")
        val stage = secondary as Ff.a_2
        if (!stage.g) {
            val text = stage.c.getString(2131887206)
            stage.a.e(text)
            val gameInfo = stage.d
            gameInfo.etCorePath = etCorePath
            val engine = gameInfo.engine
            val installListener = stage.i
            val installers = stage.b
            // Engine 1 installs through installers.b and engine 5 through installers.c. Any other
            // engine reports failure code -1 to the view instead of installing.
            if (1 == engine) {
                (installers.b as Ce.a_2).g(etCorePath, installListener)
            } else if (5 != engine) {
                val reason = "\u4e0d\u652f\u6301engine=" + engine
                SudLogger.e(tag, "core install failure:" + reason)
                val owner = installListener.a as Ff.a_2
                if (!owner.g) {
                    val failText = owner.c.getString(2131887208)
                    val view = owner.a
                    view.e(failText)
                    view.d(2, -1, reason)
                }
            } else {
                (installers.c as Ce.a_2).g(etCorePath, installListener)
            }
            // The download-success event is reported after the install is dispatched, independent
            // of which engine branch ran.
            val event = primary as ld.a_2?
            if (event != null) {
                event.a(1, "package_type")
                event.e = 0
                event.f = "success"
                event.g = stage.f.toString()
                event.n = info
                ld.d_2.a(event)
            }
        }
    }

    /** 댓글 좋아요 토글. 좋아요 수 음수는 0으로 본다. */
    suspend fun toggleCommentLike(commentId: Int, liked: Boolean): Pair<Boolean?, Int>? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val request = LikeToggleRequestDto(liked)
        val response = (secondary as MomentApi).likeComment(commentId, userId, request)
        val likedByViewer = response.is_liked_by_viewer
        // A negative comment like count is reported as 0.
        val likeCount = if (response.like_count < 0) 0 else response.like_count
        return Pair(likedByViewer, likeCount)
    }

    /**
     * Passing false drops the buffer without rendering it.
     */
    override fun k(index: Int) {
        (primary as MediaCodec).releaseOutputBuffer(index, false)
    }

    /** 게시물 좋아요 토글. */
    suspend fun togglePostLike(postId: Int, liked: Boolean): Pair<Boolean?, Int>? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val request = LikeToggleRequestDto(liked)
        val response = (secondary as MomentApi).likePost(postId, userId, request)
        // The post like count is returned as the server sent it.
        return Pair(response.is_liked_by_viewer, response.like_count)
    }

    override fun l(resource: Any, file: File, options: com.bumptech.glide.load.Options): Boolean {
        // The drawable's bitmap is wrapped with the pool from primary before it is written to the
        // file.
        val bitmap = ((resource as com.bumptech.glide.load.engine.Resource).get() as BitmapDrawable).bitmap
        val pool = primary as Z2.a_2
        val bitmapResource = f3.d_2(pool, bitmap)
        return (secondary as f3.b_2).l(bitmapResource, file, options)
    }

    override fun onCountrySelected(country: Country) {
        val category = TrackCategory.UI
        Tracker.track(category, "country.picker.selected", mapOf("id" to country.id, "iso2" to country.iso2))
        val activity = primary as CompleteProfileActivity
        // The draft is replaced by a copy with the new country, and the country label is then
        // redrawn from that draft.
        activity.profileDraft = activity.profileDraft.copy(country = country)
        activity.renderCountry(secondary as TextView)
    }

    /** 토큰을 가져오거나 새로 만든다. */
    fun getOrCreateEntry(name: WorkGenerationalId): StartStopToken {
        val lock = primary!!
        return synchronized(lock) {
            (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).getOrPut(name) { StartStopToken(name) }
        }
    }

    override fun n(options: com.bumptech.glide.load.Options): Int {
        // The encode strategy is always 2, whatever options are passed.
        return 2
    }

    /** 게시물 수정. 이미지는 최대 3개까지 보낸다. */
    suspend fun updatePost(postId: Int, content: String, imageUrls: List<String>): DynamicPostModel? {
        val userId = SessionStore.currentUserId(primary as Context) ?: return null
        val request = UpdateDynamicPostRequestDto(content, imageUrls.take(3))
        val detail = (secondary as MomentApi).updatePost(postId, userId, request)
        return Mappers.toPostCard(Mappers.toCardDto(detail))
    }

    override fun o(): MediaFormat {
        return (primary as MediaCodec).outputFormat
    }

    fun postOnHandler(t: k0_2) {
        (primary as Handler?)?.post(M0.L_2(this, 8, t))
    }

    override fun onFailure(code: Int, msg: String?) {
        LogUtils.file("NetworkDetectionTask", "networkdetection failure:" + code + " retMsg:" + msg)
        val result = NetworkDetectionStepResult()
        result.code = code
        result.msg = msg
        val task = primary as Bf.d_2
        val status = NetworkDetectionStatus.COMPLETED
        val step = task.a
        step.status = status
        step.result = result
        val detection = secondary as Bf.h_2
        // A failure is posted to the UI right away, without touching the success count.
        ThreadUtils.postUITask(A0.m_2(detection, code, msg, 2))
    }

    override fun onSuccess(response: String?) {
        val result = NetworkDetectionStepResult()
        result.code = 0
        result.msg = "success"
        val task = primary as Bf.d_2
        val status = NetworkDetectionStatus.COMPLETED
        val step = task.a
        step.status = status
        step.result = result
        val detection = secondary as Bf.h_2
        // Each success adds one to the finished count. The completion task is posted only when the
        // count reaches e exactly, so it runs once per e successes.
        detection.f = detection.f + 1
        if (detection.f == detection.e) {
            ThreadUtils.postUITask(Bf.e_2(detection, 1))
        }
    }

    override fun p() {
        (primary as MediaCodec).detachOutputSurface()
    }

    override fun q(bundle: Bundle, callback: v3.q_2) {
        val handler: W3.B_2 = primary as E_2
        val request = secondary as W3.p_2
        handler.M(request, bundle, callback)
    }

    override fun r(display: EGLDisplay, openGlVersion: Int, configAttributes: IntArray): EGLContext {
        // The EGL context is created on the first call only and cached in secondary. Later calls
        // return the cached context and ignore their arguments.
        if (secondary as EGLContext? == null) {
            secondary = (primary as id.b_2).r(display, openGlVersion, configAttributes)
        }
        return secondary as EGLContext
    }

    override fun s(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer pass through untouched.
        if (elements.size <= 1024) {
            return elements
        }
        val strategies = primary as Array<Xb.a_2>
        var trimmed = elements
        for (i in 0 until 1) {
            val strategy = strategies[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.s(elements)
        }
        // If the strategy step still leaves more than 1024 frames, the O3.f_2 fallback built in
        // the constructor gets the final say.
        if (trimmed.size > 1024) {
            return (secondary as O3.f_2).s(trimmed)
        }
        return trimmed
    }

    override fun t(index: Int, renderTimeNs: Long) {
        (primary as MediaCodec).releaseOutputBuffer(index, renderTimeNs)
    }

    override fun toString(): String {
        when (kind) {
            21 -> {
                val builder = StringBuilder("GroupedLinkedMap( ")
                val head = primary as Z2.c_2
                var entry = head.c
                var hasEntries = false
                while (entry != head) {
                    builder.append('{')
                    builder.append(entry.a)
                    builder.append(':')
                    val values = entry.b
                    builder.append(values?.size ?: 0)
                    builder.append("}, ")
                    entry = entry.c
                    hasEntries = true
                }
                if (hasEntries) {
                    // This trims the trailing ", " of the last entry, giving output such as
                    // "GroupedLinkedMap( {k:2}, {j:0} )". With no entries the result is
                    // "GroupedLinkedMap(  )".
                    builder.delete(builder.length - 2, builder.length)
                }
                return builder.append(" )").toString()
            }
            else -> return super.toString()
        }
    }

    override fun u(): Int {
        // Timeout 0 never waits. When no input buffer is free, the call returns a negative index
        // and the caller must try again later.
        return (primary as MediaCodec).dequeueInputBuffer(0L)
    }

    override fun v(call: Me.i_2, e: IOException) {
        // Exceptions thrown by the failure callback are logged and swallowed so they cannot reach
        // the caller.
        try {
            (primary as jf.g_2).o(secondary as x_2, e)
        } catch (t: Throwable) {
            V_2.s(t)
            t.printStackTrace()
        }
    }

    override fun w(value: Any?): la.q_2 {
        val enabled = value as Boolean
        val controller = secondary as Ob.l_2
        if (!enabled) {
            Log.isLoggable("FirebaseCrashlytics", 2)
            val filter = Ob.l_2.s
            for (file in Ub.c_2.u((controller.g.d as File).listFiles(filter)) as List<File>) {
                file.delete()
            }
            val fileStore = (controller.m.c as Ub.a_2).b
            Ub.a_2.a(Ub.c_2.u((fileStore.f as File).listFiles()))
            Ub.a_2.a(Ub.c_2.u((fileStore.g as File).listFiles()))
            Ub.a_2.a(Ub.c_2.u((fileStore.h as File).listFiles()))
            // When collection is disabled, report files are deleted first, then the three store
            // directories are emptied, and only then is the pending state cleared.
            controller.q.c(null)
            return Mappers.completedTask(null)
        }
        Log.isLoggable("FirebaseCrashlytics", 3)
        val dataCollection = controller.b
        if (!enabled) {
            throw IllegalStateException("An invalid data collection token was used.")
        }
        (dataCollection.f as la.i_2).c(null)
        val executor = controller.e.a
        val continuation = M9.i_2(this, 19)
        return (primary as la.q_2).l(executor, continuation)
    }

    override fun x(info: MediaCodec.BufferInfo): Int {
        var index: Int
        do {
            index = (primary as MediaCodec).dequeueOutputBuffer(info, 0L)
        } while (index == -3)
        return index
    }

    override fun y(call: Me.i_2, response: O_2) {
        val callback = primary as jf.g_2
        val okHttpCall = secondary as x_2
        val parsed: Response
        try {
            // If parsing the response fails, the failure goes to o() and l() is never called.
            // Exceptions thrown by either callback are logged and swallowed.
            parsed = okHttpCall.c(response)
        } catch (t: Throwable) {
            V_2.s(t)
            try {
                callback.o(okHttpCall, t)
            } catch (inner: Throwable) {
                V_2.s(inner)
                inner.printStackTrace()
            }
            return
        }
        try {
            callback.l(okHttpCall, parsed)
        } catch (t: Throwable) {
            V_2.s(t)
            t.printStackTrace()
        }
    }

    override fun z(display: EGLDisplay, surface: Any, colorTransfer: Int, isEncoderInputSurface: Boolean): EGLSurface {
        return (primary as id.b_2).z(display, surface, colorTransfer, isEncoderInputSurface)
    }

    /**
     * Messages passed here are reported with code -1.
     */
    override fun a(message: String?) {
        (secondary as id.a_2).a(-1, message)
    }
}
