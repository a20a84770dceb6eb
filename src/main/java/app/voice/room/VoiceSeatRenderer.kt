/*
 * Applies a LantaRenStateDto to the seat views. It prefetches avatar frame animations, syncs the
 * seat store and star display, and draws the host seat. It reports the current user's seat and the
 * user-to-seat map through callbacks, then sets frames in timed batches on the main looper. Last
 * it feeds CP heart links to the overlay. lastAvatarKey and lastRenderKey skip repeat work when
 * the state has not changed, and renderState touches views directly, so it belongs on the main
 * thread.
 */
package app.voice.room

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.badge3.SvgaCache
import app.image.AvatarImages
import app.wallet2.AppLog
import app.util3.AppUtils
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.voice.CpHeartsOverlayView
import com.solvifen.app.feature.voice.VoiceRippleOverlayView
import com.solvifen.app.feature.voice.VoiceSeatView

class VoiceSeatRenderer(
    private val seatStore: VoiceSeatStore,
    private val hostSeatView: VoiceSeatView,
    private val hostSeatLabelView: TextView,
    rippleHost: RippleOverlayRegistry,
    private val mySeatIdProvider: () -> Int?,
    private val onSeatIdChanged: (Int?) -> Unit,
    private val onMySeatChanged: (Boolean) -> Unit,
    private val onSeatMapChanged: (Map<Int, Int>) -> Unit,
    private val micStateUpdater: (Boolean, ImageView, ImageView, TextView) -> Unit,
    private val emojiView: ImageView,
    private val micView: ImageView,
    private val chatTextView: TextView,
    private val seatDisplayController: VoiceSeatDisplayController,
    private val rootView: View,
    private val rippleEnabledProvider: () -> Boolean,
    private val rippleViews: LinkedHashMap<Int, VoiceRippleOverlayView>,
    private val rippleUpdateCallback: () -> Unit,
    private val cpHeartsOverlay: CpHeartsOverlayView?
) {
    /**
     * Every batch is posted with handlerToken, so removeCallbacksAndMessages(handlerToken) cancels
     * only this renderer's pending frame batches.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val handlerToken = Any()
    /**
     * Signature of seat ids, user ids, occupancy and frame URLs; frame batches are rescheduled
     * only when it differs.
     */
    private var lastRenderKey: String? = null
    /**
     * Sorted frame URLs joined by "|"; SvgaCache.prefetch runs only when this set changes.
     */
    private var lastAvatarKey: String? = null
    init {
        seatStore.displayController = seatDisplayController
    }
    fun renderState(state: LantaRenStateDto, userId: Int) {
        // Collects frame URLs from every seat, occupied or not, skipping blank frames and
        // mysterious users, normalized with the raw URL as fallback.
        val avatarUrls = buildSet {
            state.seats.forEach { seat ->
                val url = seat.user?.avatar_frame_img?.takeIf { it.isNotBlank() } ?: return@forEach
                if (seat.user?.is_mysterious_in_room == true) return@forEach
                add(AppUtils.normalizeMediaUrl(url) ?: url)
            }
        }
        // Sorting makes the key independent of seat order: frames b, a, b give the key "a|b". An
        // empty list leaves lastAvatarKey untouched.
        val urls = avatarUrls.map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .sorted()
        if (urls.isNotEmpty()) {
            val key = urls.joinToString("|")
            if (key != lastAvatarKey) {
                lastAvatarKey = key
                SvgaCache.prefetch(hostSeatView.context, urls)
            }
        }
        val ownerId = state.owner_user_id
        // A new owner id drops the store's ownerCache so nothing from the previous owner is
        // reused.
        if (seatStore.currentUserId != ownerId) {
            seatStore.currentUserId = ownerId
            seatStore.ownerCache = null
        }
        val displayRoomId = state.room_id
        val starDisplayed = state.is_star_displayed
        // Maps each seated user id above 0 to its gift_earnings as Long; if one user sits on two
        // seats, the later seat wins.
        val speakerEarnings = state.seats
            .filter { it.occupied && (it.user?.user_id ?: 0) > 0 }
            .associate { seat ->
                val uid = seat.user!!.user_id
                uid to seat.gift_earnings.toLong()
            }
        seatDisplayController.applyStarDisplay(displayRoomId, starDisplayed, speakerEarnings)
        // Badges, ripples and the frame items below read seat views from the store, so they run
        // after this update.
        seatStore.updateSeats(state.seats, hostSeatLabelView, animate = false)
        seatStore.refreshBadges()
        updateRipples(state.seats)
        // Seat id 1 is the host seat; its avatar is cleared when the seat is unoccupied, and its
        // frame is hidden for a mysterious user.
        val hostSeat = state.seats.firstOrNull { it.seat_id == 1 }
        val hostAvatar = hostSeat?.user?.head_image
        AvatarImages.load(
            hostSeatView.avatarView.avatarImageView,
            if (hostSeat?.occupied == true) hostAvatar else null
        )
        hostSeatView.avatarView.setFrameUrl(
            if (hostSeat?.user?.is_mysterious_in_room == true) {
                null
            } else {
                hostSeat?.user?.avatar_frame_img?.let { AppUtils.normalizeMediaUrl(it) ?: it }
            }
        )
        hostSeatView.setSeatMuted(hostSeat?.is_mute == true)
        // The current user's seat is the first occupied seat whose user id matches userId.
        val mySeat = state.seats.firstOrNull { it.occupied && it.user?.user_id == userId }
        val isOnSeat = mySeat != null
        val prevSeatId = mySeatIdProvider()
        // Logs only on a change, with -1 meaning no seat: moving from seat 3 to none logs "from=3
        // to=-1".
        if (prevSeatId != mySeat?.seat_id) {
            val prev = prevSeatId ?: -1
            val next = mySeat?.seat_id ?: -1
            AppLog.event(
                "seats",
                "render_my_seat",
                "from=$prev to=$next seats=${state.seats.size} t=${SystemClock.elapsedRealtime()}"
            )
        }
        // Both callbacks run on every render, even when the seat is unchanged.
        onSeatIdChanged(mySeat?.seat_id)
        onMySeatChanged(isOnSeat)
        // User id to seat id for occupied seats that have a user; a duplicate user id keeps the
        // last seat.
        val seatMap = state.seats.mapNotNull { seat ->
            if (!seat.occupied) return@mapNotNull null
            val uid = seat.user?.user_id ?: return@mapNotNull null
            uid to seat.seat_id
        }.toMap()
        onSeatMapChanged(seatMap)
        micStateUpdater(isOnSeat, emojiView, micView, chatTextView)
        // The host frame item goes first; other seats are added only when they have a frame, their
        // user is not mysterious and their view is visible.
        val baseItems = mutableListOf<AvatarFrameItem>()
        val hostFrameObj = if (hostSeat?.user?.is_mysterious_in_room == true) {
            null
        } else {
            hostSeat?.user?.avatar_frame_img
                ?.let { AppUtils.normalizeMediaUrl(it) ?: it }
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        }
        if (hostFrameObj != null) {
            val hostFrameView = hostSeatView.avatarView
            val isOccupied = hostSeat?.occupied == true
            baseItems.add(AvatarFrameItem(1, hostFrameView, hostFrameObj, isOccupied, true, 0))
        }
        baseItems.addAll(
            state.seats.asSequence()
                .filter { it.seat_id != 1 }
                .filterNot { it.user?.is_mysterious_in_room == true }
                .mapNotNull { seat ->
                    val frameUrl = seat.user?.avatar_frame_img
                        ?.let { AppUtils.normalizeMediaUrl(it) ?: it }
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        ?: return@mapNotNull null
                    val frameView = seatStore.getSeatView(seat.seat_id)
                        ?.takeIf { it.visibility == View.VISIBLE }
                        ?: return@mapNotNull null
                    AvatarFrameItem(seat.seat_id, frameView.avatarView, frameUrl, seat.occupied, false, 0)
                }
        )
        // Example: host user 5 with frame f and empty seat 2 give "count=2|1:5:1:f|2:0:0:".
        val renderKey = buildString {
            append("count=").append(state.seats.size)
            state.seats.sortedBy { it.seat_id }.forEach { seat ->
                append("|")
                append(seat.seat_id)
                append(":")
                append(seat.user?.user_id ?: 0)
                append(":")
                append(if (seat.occupied) 1 else 0)
                append(":")
                val frameUrl = if (seat.seat_id == 1) {
                    hostFrameObj ?: ""
                } else if (seat.user?.is_mysterious_in_room == true) {
                    ""
                } else {
                    seat.user?.avatar_frame_img
                        ?.let { AppUtils.normalizeMediaUrl(it) ?: it }
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        .orEmpty()
                }
                append(frameUrl)
            }
        }
        if (renderKey != lastRenderKey) {
            lastRenderKey = renderKey
            // Drops batches still pending from the previous render so older frames cannot land
            // after newer ones.
            mainHandler.removeCallbacksAndMessages(handlerToken)
            if (baseItems.isNotEmpty()) {
                // Ordered by each item's sortKey(), then by seat id.
                val sorted = baseItems
                    .sortedWith(compareBy<AvatarFrameItem> { it.sortKey() }.thenBy { it.seatId })
                // Preload only the first two distinct frames, grouped by frame size.
                val grouped = sorted
                    .distinctBy { it.url }
                    .take(2)
                    .groupBy({ SvgaCache.sizeBucket(it.target.width) }, { it.url })
                // Each width bucket's URLs are preloaded in one call, with the bucket as the last
                // argument.
                grouped.forEach { (orderIndex, urls) ->
                    SvgaCache.preloadAll(
                        hostSeatView.context,
                        urls,
                        urls.size,
                        orderIndex
                    )
                }
                // Five or more items: one per batch at 96 + 96·i ms, so five items finish at 480
                // ms. Fewer items go two per batch at 48 + 72·i ms, so four items land at 48 and
                // 120 ms.
                val highLoad = sorted.size >= 5
                val batchSize = if (highLoad) 1 else 2
                val baseDelayMs = if (highLoad) 96L else 48L
                val stepDelayMs = if (highLoad) 96L else 72L
                // Apply frames in timed batches.
                sorted.chunked(batchSize).forEachIndexed { index, batch ->
                    mainHandler.postAtTime(
                        Runnable {
                            batch.forEach { item ->
                                item.target.setFrameUrl(item.url)
                            }
                        },
                        handlerToken,
                        SystemClock.uptimeMillis() + (index * stepDelayMs + baseDelayMs)
                    )
                }
            }
        }
        // Without an overlay the method ends here, after the frames are scheduled.
        val overlay = cpHeartsOverlay ?: return
        val pairs = state.cp_linked_pairs
        // With no CP pairs or nobody seated, every heart link, seat id and override is cleared and
        // effects are stopped.
        if (pairs.isEmpty() || seatMap.isEmpty()) {
            overlay.setCpHeartSeatIds(emptyList())
            overlay.setCpPairHeartLinks(emptyList())
            overlay.setCpSeatAvatarOverrides(null)
            overlay.clearEffects()
            return
        }
        val linkedSeatIds = mutableSetOf<Int>()
        val linkedPairs = mutableListOf<Pair<Int, Int>>()
        // A pair counts only when both users are seated; the set keeps a seat that belongs to
        // several pairs once.
        pairs.forEach { pair ->
            val seatA = seatMap[pair.user_a_id]
            val seatB = seatMap[pair.user_b_id]
            if (seatA != null && seatB != null) {
                linkedSeatIds.add(seatA)
                linkedSeatIds.add(seatB)
                linkedPairs.add(seatA to seatB)
            }
        }
        // Pairs exist but none has both users seated, so the overlay is cleared the same way.
        if (linkedSeatIds.isEmpty()) {
            overlay.setCpHeartSeatIds(emptyList())
            overlay.setCpPairHeartLinks(emptyList())
            overlay.setCpSeatAvatarOverrides(null)
            overlay.clearEffects()
            return
        }
        // Posted to the host view, so the overlay gets the links, empty overrides and then the
        // seat ids on a later main-loop pass.
        hostSeatView.post {
            overlay.setCpPairHeartLinks(linkedPairs)
            overlay.setCpSeatAvatarOverrides(emptyMap())
            overlay.setCpHeartSeatIds(linkedSeatIds)
        }
    }
    /**
     * Only while ripples are disabled, each ripple view is anchored to its seat's visible avatar
     * view, or to null when the seat is missing from the list or hidden. The ripple resets only
     * when the anchor changes, and drawing stays on only while an anchor exists.
     */
    fun updateRipples(seats: List<SeatInfoDto>) {
        if (!rippleEnabledProvider()) {
            val seatIds = seats.asSequence().map { it.seat_id }.toHashSet()
            rippleViews.forEach { (seatId, view) ->
                val anchor = if (seatId in seatIds) {
                    seatStore.getSeatView(seatId)
                        ?.takeIf { it.visibility == View.VISIBLE }
                        ?.avatarView
                } else {
                    null
                }
                if (view.anchorView !== anchor) {
                    view.anchorView = anchor
                    view.resetRipple()
                }
                view.setDrawingEnabled(anchor != null)
            }
        }
        // rippleUpdateCallback runs whether or not ripples are enabled, and runCatching discards
        // any exception it throws.
        runCatching { rippleUpdateCallback() }
    }
}
