/*
 * Coordinates the seat area of a voice room. It renders seat lists, decides what a seat tap does,
 * runs take-seat requests and shows a popup action menu anchored on a seat. Each seat list it
 * applies goes to the same set of receivers: the seat store, the user-to-seat map, the syncer and
 * the list callback. This happens whether the list came from the server or from an optimistic
 * local edit. Up-mic work shares two fields: requestGeneration, which every request bumps so that
 * late responses can tell they are stale, and pendingSeatId, which holds the latest target seat.
 * Feedback toasts go through the companion showToast, which stays quiet in silent mode.
 */
package app.voice.room

import android.graphics.Color
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import app.network.ApiClient
import app.session2.UserSession2
import app.voice.seat.ConditionPoller
import app.voice.seat.SeatRequestCooldown
import app.voice.seat.SeatRequestDecision
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.VoiceSeatView
import androidx.core.content.ContextCompat
import retrofit2.HttpException
import app.image.AvatarImages
import kotlinx.coroutines.launch
import app.log.EventLog
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * 座位交互总控制器。
 *
 * 负责处理:
 * - 座位列表的渲染与同步
 * - 点击座位的业务分发（申请上麦 / 换座 / 上麦）
 * - 上麦请求（takeSeat）
 * - 座位动作菜单（popup）
 * - Toast 反馈
 */
class VoiceSeatController(
    @JvmField val activity: LantaRenActivity,
    @JvmField val fragmentManager: FragmentManager,
    @JvmField val lifecycleScope: LifecycleCoroutineScope,
    val seatStore: VoiceSeatStore,
    val onSeatsChanged: SeatListSyncer,
    val currentSeats: () -> List<SeatInfoDto>,
    @JvmField val hostSeatView: VoiceSeatView,
    val hostSeatLabelView: TextView,
    val roomStateProvider: () -> Any?,
    @JvmField val seatRequestHandler: () -> Any?,
    val currentSeatId: () -> Int?,
    val onSeatOccupiedChange: (Int?) -> Unit,
    val onSeatBusyChange: (Boolean) -> Unit,
    val roomInfoProvider: () -> Any?,
    val seatRequestStatus: RippleOverlayRegistry,
    val onSeatListChanged: (List<SeatInfoDto>) -> Unit,
    val onSeatUserMapChanged: (Map<Int, Int>) -> Unit,
    val isSilentMode: () -> Boolean,
    val seatRequestGuard: SeatRequestCooldown,
    val showPendingNotice: (String, String, String) -> Unit,
    val cancelHandler: (String) -> Unit,
    val micPermissionCheck: () -> Boolean,
    val micPermissionRequest: () -> Unit,
) {
    /**
     * Set by onSeatUpMic to the roomId of the latest up-mic request, alongside pendingSeatId.
     */
    var lastSeatIndex: Int = 0
    // 等待处理的上麦目标座位
    @JvmField var pendingSeatId: Int? = null

    /**
     * At most one menu is tracked. It is stored only after showAtLocation succeeds and is cleared
     * by dismissSeatMenu or by the popup's own dismiss listener.
     */
    @JvmField var seatMenuPopup: PopupWindow? = null

    // ===== 上下麦合并状态机 =====
    // 每次请求递增，用于丢弃过期的响应
    var requestGeneration: Long = 0
    /**
     * While true, further onSeatUpMic calls only overwrite pendingSeatId instead of launching
     * another runner coroutine.
     */
    @JvmField var upMicPending: Boolean = false

    /**
     * Lifecycle observers must be added on the main thread, so the controller has to be
     * constructed there.
     */
    init {
        // 绑定到 Activity 生命周期
        activity.lifecycle.addObserver(ActivityLifecycleObserver(this))
    }

    /**
     * Renders first, then publishes the user-to-seat map, then syncs and notifies the list. For
     * example, user 7 on seat 1, seat 2 empty and user 9 on seat 3 gives {7=1, 9=3}. If one user
     * appears on two seats, associate keeps the later seat.
     */
    fun onSeatsUpdated(seats: List<SeatInfoDto>) {
        seatStore.let { renderer -> renderer.updateSeats(seats, hostSeatLabelView) }
        val userMap = seats
            .filter { it.occupied && it.user != null }
            .associate { it.user!!.let { u -> u.user_id } to it.seat_id }
        onSeatUserMapChanged.invoke(userMap)
        onSeatsChanged.sync(seats)
        onSeatListChanged.invoke(seats)
    }

    // ===== 通用工具 =====
    fun isViewAttached(view: View): Boolean {
        // The activity must be alive and at least RESUMED, and the view must have a window token.
        // A popup shown without a valid token throws BadTokenException.
        if (!activity.isFinishing
            && !activity.isDestroyed
            && activity.lifecycle.currentState >= Lifecycle.State.RESUMED
            && view.isAttachedToWindow
            && view.windowToken != null
        ) {
            val decorView = activity.window?.decorView
            return decorView != null && decorView.isAttachedToWindow && decorView.windowToken != null
        }
        return false
    }

    fun dismissSeatMenu() {
        // The field is cleared before dismissing, so the dismiss listener's identity check finds
        // nothing to clear. runCatching absorbs failures from a window that is already gone.
        val p = seatMenuPopup ?: return
        seatMenuPopup = null
        runCatching {
            if (p.isShowing) p.dismiss()
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. At density 2.75, 12f gives 33.5, which truncates to
     * 33. At density 1.5, 0.5f gives 1.25, which becomes 1.
     */
    fun dp(value: Float): Int = (value * activity.resources.displayMetrics.density + 0.5f).toInt()

    // ====== 上下麦相关 ======
    fun applySeatChange(
        roomId: Int,
        seatId: Int,
        userId: Int,
    ) {
        // With no logged-in user id nothing happens: the generation is not bumped and no request
        // is made.
        val localUserId = UserSession2.getUserId(activity) ?: return
        // Bumping the generation makes any in-flight runUpMicFlow stale. The new value is handed
        // to SeatLayoutLoader so its response can be checked the same way.
        val gen = ++requestGeneration
        val isUpOperation = userId == localUserId
        if (isUpOperation) {
            // 本地用户发起的换座，清除待处理的上麦座位
            pendingSeatId = null
        }
        // 乐观 UI 更新：本地用户就在目标座位上时，立即把该座位置空
        val updated = if (isUpOperation && currentSeats().any { it.seat_id == seatId && it.occupied && it.user?.user_id == localUserId }) {
            currentSeats().map { if (it.seat_id == seatId) it.copy(occupied = false, user = null) else it }
        } else null

        if (updated != null) {
            // 立即清除本地座位状态并停止动画
            onSeatOccupiedChange.invoke(null)
            onSeatBusyChange.invoke(false)
            seatRequestStatus.resetOverlays()

            // 立即渲染到 UI（不等待网络）
            seatStore.let { renderer -> renderer.updateSeats(updated, hostSeatLabelView) }

            // 同步更新全局状态
            onSeatsChanged.sync(updated)
            onSeatListChanged.invoke(updated)
            // Built the same way as in onSeatsUpdated, but published last here.
            val userMap = updated
                .filter { it.occupied && it.user != null }
                .associate { it.user!!.let { u -> u.user_id } to it.seat_id }
            onSeatUserMapChanged.invoke(userMap)
        }

        // 异步请求服务端（在后台进行）
        lifecycleScope.launch { SeatLayoutLoader(roomId, seatId, userId, localUserId, this@VoiceSeatController, gen).load() }
    }

    fun onSeatTapped(roomId: Int, seatId: Int, seatIndex: Int) {
        // 冷却判定：换房间时重置；请求中或 60 秒内已发送过则不再发送
        val guard = seatRequestGuard
        // Changing rooms clears both the in-flight flag and the last send time, so the first tap
        // in a new room always sends.
        if (roomId != guard.lastRoomId) {
            guard.lastRoomId = roomId
            guard.hasShown = false
            guard.cooldownMillis = 0L
        }
        val decision = when {
            // hasShown is checked before the time window, so a request still marked as sent
            // answers IN_FLIGHT even after 60000 ms.
            guard.hasShown -> SeatRequestDecision.IN_FLIGHT
            // A last send time (cooldownMillis) of 0 means nothing has been sent yet. Otherwise taps within 60000 ms of
            // the last send are dropped without feedback. For example, sent at 10000 and tapped at
            // 50000 gives 40000, which is under 60000, so the decision is PENDING.
            guard.cooldownMillis != 0L && (guard.clock.invoke() as Long) - guard.cooldownMillis < 60000L -> SeatRequestDecision.PENDING
            else -> {
                // Marked before the coroutine starts, so a quick second tap sees IN_FLIGHT. Within
                // this class it is cleared only by a room change.
                guard.hasShown = true
                SeatRequestDecision.SEND
            }
        }
        // Produces, for example, "room=5 seat=3 decision=SEND".
        val line = buildString {
            append("room=").append(roomId)
            append(" seat=").append(seatId)
            append(" decision=")
            append(decision)
        }
        EventLog.log("seatreq", "request_tap", line)
        when (decision) {
            SeatRequestDecision.SEND -> lifecycleScope.launch { runSeatRequest(roomId, seatId, seatIndex) }
            SeatRequestDecision.PENDING -> {
                // 静默忽略
                return
            }
            SeatRequestDecision.IN_FLIGHT -> {
                // Shown through the companion showToast, so silent mode suppresses it.
                showToast(this, activity.getString(2131890301))
            }
        }
    }

    fun requestSeatAction(roomId: Int, seatId: Int, userId: Int, enabled: Boolean) {
        // The work runs in the lifecycle scope and is cancelled with it; this method returns
        // immediately.
        lifecycleScope.launch { loadSeatLayout(roomId, seatId, userId, enabled, this@VoiceSeatController) }
    }

    fun onSeatUpMic(roomId: Int, seatId: Int) {
        val localUserId = UserSession2.getUserId(activity) ?: return
        val selectedSeat = currentSeats().firstOrNull { it.seat_id == seatId }
        // An occupied seat is rejected unless its occupant is the local user; a missing user
        // counts as id 0 and is rejected too. An unknown seat id passes through.
        if (selectedSeat?.occupied == true) {
            val occupantId = selectedSeat.user?.let { it.user_id } ?: 0
            if (occupantId <= 0 || occupantId != localUserId) {
                showToast(this, activity.getString(2131890287))
                return
            }
        }
        // Null values are logged as -1.
        val previous = pendingSeatId ?: -1
        val runner = if (upMicPending) 1 else 0
        val mine = currentSeatId() ?: -1
        val now = SystemClock.elapsedRealtime()
        val line = buildString {
            append("seat=").append(seatId)
            append(" prev=").append(previous)
            append(" runner=").append(runner)
            append(" mine=").append(mine)
            append(" t=").append(now)
        }
        EventLog.log("seats", "upmic_enqueue", line)

        lastSeatIndex = roomId
        pendingSeatId = seatId
        // 同一时刻只运行一个上麦任务；新请求只更新目标座位
        if (upMicPending) return
        upMicPending = true
        // The runner receives the local user id captured above, not one read later.
        lifecycleScope.launch { SeatSyncCoroutine(this@VoiceSeatController, localUserId).run() }
    }

    fun isCurrentGeneration(gen: Long): Boolean {
        // For example, if runUpMicFlow took generation 4 and applySeatChange then made it 5,
        // isCurrentGeneration(4) is false.
        return requestGeneration == gen
    }

    fun errorMessageFor(e: HttpException): String {
        // Any failure, such as an empty or non-JSON body or a missing detail, yields an empty
        // detail, so only the status-code branches can match.
        val detail: String = runCatching {
            val body = e.response()?.errorBody()?.string().orEmpty()
            if (body.isBlank()) null else JSONObject(body).optString("detail", "").trim().ifBlank { null }
        }.getOrNull().orEmpty()
        return when {
            // Detail text is checked before status codes. A 409 whose detail is "Seat is locked"
            // gets the locked message, not the 409 one.
            detail.contains("Seat is locked", ignoreCase = true) -> activity.getString(2131890296)
            detail.contains("Seat is already occupied", ignoreCase = true) -> activity.getString(2131890287)
            detail.contains("User is not present in this room", ignoreCase = true) ||
                detail.contains("Seat change in progress", ignoreCase = true) -> activity.getString(2131889771)
            e.code() == 403 || e.code() == 404 -> activity.getString(2131889912)
            e.code() == 409 -> activity.getString(2131889771)
            else -> activity.getString(2131888601)
        }
    }

    suspend fun runUpMicFlow(roomId: Int, seatId: Int, userId: Int) {
        // Taken before any waiting, so a request made during the wait makes this one stale.
        val myGen = ++requestGeneration
        var startTime = SystemClock.elapsedRealtime()
        // Room 5, seat 3 packs to 21474836483, giving "voice_up_mic:21474836483". The same key
        // closes the notice in finally.
        val key = "voice_up_mic:" + packSeatKey(roomId, seatId)
        showPendingNotice.invoke(key, activity.getString(2131890328), activity.getString(2131890329))

        fun isCurrent(): Boolean = isCurrentGeneration(myGen)

        try {
            // Socket 未就绪时先等待
            if (!micPermissionCheck.invoke()) {
                // The readiness result is only logged. The flow continues either way unless the
                // target seat changed meanwhile.
                val flowReady = ConditionPoller.await(micPermissionCheck, micPermissionRequest)
                val elapsed = SystemClock.elapsedRealtime() - startTime
                EventLog.log("seats", "upmic_socket_wait", "seat=$seatId open=${if (flowReady) 1 else 0} ms=$elapsed")
                // 等待期间目标座位已变化则放弃
                if (pendingSeatId != seatId) {
                    return
                }
                // Waiting for readiness can take a while, so the timer is restarted. The logged
                // duration then measures only the request, and a request issued during the wait
                // still makes this one stale.
                startTime = SystemClock.elapsedRealtime()
            }
            EventLog.log("seats", "upmic_req", "seat=$seatId gen=$myGen t=$startTime")
            val layout = ApiClient.lantaRenApi().takeSeat(roomId, seatId, userId)
            // The cached room state is evicted after the server has answered, so later reads
            // reflect the new layout.
            LantaRenStateCache.evictRoom(roomId)
            val seats = layout.seats

            // The server's view of where this user sits. It is null if the user holds no seat.
            val mySeat = seats.firstOrNull { it.occupied && it.user?.user_id == userId }
            val says = mySeat?.seat_id ?: -1
            val latest = if (isCurrent()) 1 else 0
            val pending = pendingSeatId ?: -1
            val mine = currentSeatId() ?: -1
            val ms = SystemClock.elapsedRealtime() - startTime
            EventLog.log(
                "seats", "upmic_resp",
                "seat=$seatId gen=$myGen says=$says latest=$latest pending=$pending mine=$mine ms=$ms"
            )
            // Stale responses are dropped after logging: either a newer request bumped the
            // generation or pendingSeatId now points elsewhere. A null pendingSeatId still counts
            // as current.
            if (!isCurrent()) return
            val pendingNow = pendingSeatId
            if (pendingNow != null && pendingNow != seatId) return

            seatStore.updateSeats(seats, hostSeatLabelView)

            // 主持位（1 号座位）的头像与头像框
            val hostSeat = seats.firstOrNull { it.seat_id == 1 }
            val headImage = if (hostSeat != null && hostSeat.occupied) hostSeat.user?.head_image else null
            AvatarImages.load(hostSeatView.avatarView.avatarImageView, headImage)
            // The frame is hidden for a mysterious occupant, but the avatar is still loaded.
            val frameUrl = hostSeat?.user?.takeIf { !it.is_mysterious_in_room }?.avatar_frame_img
            hostSeatView.avatarView.setFrameUrl(frameUrl)

            // 目标座位已被他人占用
            val targetSeat = seats.firstOrNull { it.seat_id == seatId }
            // This is true when the target seat is held by another user and the server did not
            // place this user there.
            val takenByOther = targetSeat != null && targetSeat.occupied &&
                targetSeat.user?.user_id != null &&
                targetSeat.user?.user_id != userId &&
                mySeat?.seat_id != seatId

            // Overlays are reset only when the local seat actually changes, so a repeated seat
            // keeps its state.
            if (currentSeatId.invoke() != mySeat?.seat_id) {
                seatRequestStatus.resetOverlays()
            }
            onSeatOccupiedChange.invoke(mySeat?.seat_id)
            // The user is busy exactly when the server shows them on some seat.
            onSeatBusyChange.invoke(mySeat != null)
            if (takenByOther) {
                showToast(this, activity.getString(2131890287))
            }
            val userMap = seats
                .filter { it.occupied && it.user != null }
                .associate { it.user!!.let { u -> u.user_id } to it.seat_id }
            onSeatUserMapChanged.invoke(userMap)
            onSeatsChanged.sync(seats)
            onSeatListChanged.invoke(seats)
        } catch (cancelled: CancellationException) {
            // 清理pending，防止影响新请求
            pendingSeatId = null
            // Rethrown so the coroutine still ends as cancelled. This catch has to come before the
            // generic Exception catch because CancellationException is an Exception.
            throw cancelled
        } catch (error: Exception) {
            // Non-HTTP errors are logged with code -1.
            val code = (error as? HttpException)?.code() ?: -1
            EventLog.warn(
                "seats", "upmic_err",
                "seat=$seatId gen=$myGen code=$code err=${error.javaClass.simpleName} ms=${SystemClock.elapsedRealtime() - startTime}"
            )
            // The same staleness rules as the success path keep an old failure from showing a
            // toast.
            if (!isCurrent()) return
            val pendingNow = pendingSeatId
            if (pendingNow != null && pendingNow != seatId) return
            val toastText = if (error is HttpException) errorMessageFor(error) else activity.getString(2131888601)
            showToast(this, toastText)
        } finally {
            // Runs on every exit, including early returns and cancellation, so the pending notice
            // is always closed.
            cancelHandler.invoke(key)
        }
    }

    /** A short message over the room, unless the controller is silent (the [showToast] of its satellites). */
    fun showToast(message: String) = showToast(this, message)

    fun getSeatNickName(seatId: Int): String? {
        // Returns null for an unknown seat, an empty seat or a seat with no user.
        return currentSeats()
            .firstOrNull { it.seat_id == seatId && it.occupied }
            ?.user?.nick_name
    }

    // ========== 动作菜单 ==========
    fun showSeatMenu(anchor: View, items: List<SeatActionItem>) {
        // An empty list returns before dismissing, so any menu already open stays open.
        if (items.isEmpty()) return
        // The old menu is closed before the attach check, so it closes even when no new menu can
        // be shown.
        dismissSeatMenu()
        if (!isViewAttached(anchor)) return

        // 构建菜单容器
        val ctx = activity
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(2131230973)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val textSize = ctx.resources.getDimension(2131165190)
        val hPad = dp(12f)
        val vPad = dp(6f)
        val maxWidth = dp(160f)
        // At least one pixel, so the divider stays visible on low-density screens where dp(0.5f)
        // rounds to 0.
        val dividerThickness = dp(0.5f).coerceAtLeast(1)
        // The row click listeners capture menu before it is built. It is assigned below, before
        // any row can be clicked.
        lateinit var menu: PopupWindow

        items.forEachIndexed { index, item ->
            val row = TextView(ctx).apply {
                setText(item.labelRes)
                setTextColor(Color.BLACK)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setPadding(hPad, vPad, hPad, vPad)
                setMaxWidth(maxWidth)
                isSingleLine = true
                ellipsize = android.text.TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
                // mutate keeps the tint from changing the drawable's shared state elsewhere in the
                // app.
                val drawable = item.iconRes?.let { ContextCompat.getDrawable(ctx, it) }?.mutate()
                if (drawable != null) {
                    drawable.setTint(Color.BLACK)
                    val iconSize = dp(18f)
                    drawable.setBounds(0, 0, iconSize, iconSize)
                    setCompoundDrawablesRelative(drawable, null, null, null)
                    // 图标和文字之间的间距
                    compoundDrawablePadding = dp(10f)
                }
                isClickable = true
                setOnClickListener {
                    // The menu closes before the item's action runs, so an action that opens
                    // another menu is not dismissed.
                    menu.dismiss()
                    item.onClick()
                }
            }
            root.addView(row, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            // Dividers go only between rows, so n items get n-1 dividers.
            if (index < items.size - 1) {
                val divider = View(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerThickness)
                    setBackgroundColor(0x22000000)
                }
                root.addView(divider)
            }
        }

        menu = PopupWindow(root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            isOutsideTouchable = true
            elevation = activity.resources.getDimension(2131165212)
            // Clears the field only if this popup is still the tracked one, so a newer menu is not
            // lost.
            setOnDismissListener { if (seatMenuPopup == this) seatMenuPopup = null }
        }

        // 预测量后定位到座位中心
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Measuring with UNSPECIFIED gives the menu's natural size before it has a window.
        val w = root.measuredWidth
        val h = root.measuredHeight
        val dm = activity.resources.displayMetrics
        val screenW = dm.widthPixels
        val screenH = dm.heightPixels

        // 以座位中心为锚点，水平居中显示；并做边界校正
        val margin = dp(8f)
        val loc = IntArray(2).apply { anchor.getLocationOnScreen(this) }
        // For example, an anchor at x=100 with width 80 and a menu 120 wide gives 100+40-60=80. On
        // a 1080-pixel screen with a 22-pixel margin it is clamped to [22, 938] and stays 80.
        val desiredX = loc[0] + anchor.width / 2 - w / 2
        val minX = margin
        // Without coerceAtLeast, a menu wider than the screen would make maxX smaller than minX,
        // and coerceIn throws on an empty range.
        val maxX = (screenW - w - margin).coerceAtLeast(minX)
        val x = desiredX.coerceIn(minX, maxX)

        // The menu's top edge starts at the seat's vertical middle; the menu is not centred
        // vertically.
        val desiredY = loc[1] + anchor.height / 2
        val minY = margin
        val maxY = (screenH - h - margin).coerceAtLeast(minY)
        val y = desiredY.coerceIn(minY, maxY)

        // Attachment is checked again right before showing, because the window may have gone since
        // the first check.
        if (isViewAttached(anchor)) {
            val decorView = activity.window?.decorView
            if (decorView != null) {
                try {
                    menu.showAtLocation(decorView, Gravity.NO_GRAVITY, x, y)
                    seatMenuPopup = menu
                } catch (e: WindowManager.BadTokenException) {
                    // A failed show leaves seatMenuPopup unset, so nothing stale is tracked.
                    runCatching { menu.dismiss() }
                }
            }
        }
    }

    companion object {
        // 高32位: roomId，低32位: seatId
        @JvmStatic
        fun packSeatKey(roomId: Int, seatId: Int): Long {
            // The mask stops a negative seatId from sign-extending into the room bits. For
            // example, seat -1 fills only the low 32 bits.
            return (roomId.toLong() shl 32) or (seatId.toLong() and 0xFFFFFFFFL)
        }

        @JvmStatic
        fun showToast(activity: VoiceSeatController, message: String) {
            // Silent mode suppresses all toasts. runCatching absorbs failures when the toast
            // cannot be shown.
            if (!activity.isSilentMode.invoke()) {
                runCatching {
                    Toast.makeText(activity.activity, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
