/*
 * Renders server seat lists into a fixed 5×5 grid of voice-seat views. updateSeats hashes the
 * incoming list and stops early when nothing relevant changed. Otherwise buildHostInfo turns the
 * DTOs into a host name plus SeatItem rows, and applySeats binds each grid cell: label, name
 * style, owner and mute flags, badge, avatar (via Glide or a local resource) and frame.
 * buildLayout derives a SeatGridSpec from the seat count and the measured size, caches it in
 * seatGridLayout, and applySeats hands it to applySpec. refreshBadges and seatViewFor read state
 * left by the last applySeats (seatInfos, seatViewsBySeatId, the host cache), so they reflect that
 * call.
 */
package app.voice.room

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.image.ImageLoadHelper
import app.ui.NameStyleBinder
import app.util.AppUtils
import drateto.SeatBadgeFactory
import app.voice.grid.buildGridLayout
import app.voice.grid.buildItemLayouts
import app.voice.seat.SeatGridLayout
import app.voice.seat.SeatGridSpec
import app.voice.seat.VoiceSeatRowSpec
import app.voice.style.SeatStyle
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.ui.SafeImageView
import com.solvifen.app.feature.voice.VoiceSeatView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The 25 views arrive in row-major order, and each one's position in seatRows, not its seat id,
 * decides which grid cell it fills; hostSeat is always the first cell of the first row.
 */
class SeatListRenderer(
    val hostSeat: VoiceSeatView,
    val seat2: VoiceSeatView,
    val seat3: VoiceSeatView,
    val seat4: VoiceSeatView,
    val seat5: VoiceSeatView,
    val seat6: VoiceSeatView,
    val seat7: VoiceSeatView,
    val seat8: VoiceSeatView,
    val seat9: VoiceSeatView,
    val seat10: VoiceSeatView,
    val seat11: VoiceSeatView,
    val seat12: VoiceSeatView,
    val seat13: VoiceSeatView,
    val seat14: VoiceSeatView,
    val seat15: VoiceSeatView,
    val seat16: VoiceSeatView,
    val seat17: VoiceSeatView,
    val seat18: VoiceSeatView,
    val seat19: VoiceSeatView,
    val seat20: VoiceSeatView,
    val seat21: VoiceSeatView,
    val seat22: VoiceSeatView,
    val seat23: VoiceSeatView,
    val seat24: VoiceSeatView,
    val seat25: VoiceSeatView
) {
    /**
     * Compared with occupant user ids to set isRoomOwner, and mixed into computeSeatsHash so that
     * a change of viewer forces a re-render.
     */
    var currentUserId: Int? = null
    var badgeFactory: SeatBadgeFactory? = null
    /**
     * Copied from seat 1 by applySeats so that refreshBadges can rebuild the host badge without a
     * seat list.
     */
    var hostUserId: Int? = null
    var hostOccupied: Boolean = false
    /**
     * Captured once from the host name TextView on the first applySeats, so colours applied later
     * by NameStyleBinder never become the baseline.
     */
    var defaultTextColor: Int? = null
    /**
     * Null until the first update, which makes the first updateSeats call always render.
     */
    var lastSeatsHash: Long? = null
    /**
     * Holds the seat count as a string; applySeats compares it to decide whether the grid shape
     * changed and containers need rewriting.
     */
    var lastSeatCount: String? = null
    var seatCount: Int = 0
    var seatsHidden: Boolean = false
    /**
     * When this returns a non-null spec, buildLayout returns it as is, with no measuring and no
     * caching.
     */
    var layoutOverride: ((Int) -> SeatGridSpec?)? = null
    var onLayoutChanged: (() -> Unit)? = null

    /**
     * Holds only seats with id 2 or higher, sorted by id, so a lookup for seat 1 here always
     * misses.
     */
    var seatInfos: List<SeatItem> = emptyList()

    /**
     * seatId -> [VoiceSeatView] 映射,主持座固定为 seatId 1。
     */
    val seatViewsBySeatId = LinkedHashMap<Int, VoiceSeatView>()

    // 5 行 x 5 列的座位视图
    val seatRows: List<List<VoiceSeatView>> = listOf(
        listOf(hostSeat, seat2, seat3, seat4, seat5),
        listOf(seat6, seat7, seat8, seat9, seat10),
        listOf(seat11, seat12, seat13, seat14, seat15),
        listOf(seat16, seat17, seat18, seat19, seat20),
        listOf(seat21, seat22, seat23, seat24, seat25)
    )

    /**
     * Built on first use from all 25 views in row-major order.
     */
    private val seatGridLayout: SeatGridLayout by lazy { SeatGridLayout(seatRows.flatten()) }

    /**
     * Clears every view, including hostSeat.
     */
    fun clearAllSeatViews() {
        for (row in seatRows) {
            for (seatView in row) {
                seatView.clearRenderState()
            }
        }
    }

    /**
     * A 31-multiplier rolling hash over the viewer id, the list size and each seat's rendered
     * fields, in list order, so reordering seats changes the result. Long overflow wraps silently.
     * gift_earnings is not included, so a list differing only in earnings hashes the same and
     * updateSeats skips it.
     */
    fun computeSeatsHash(seats: List<SeatInfoDto>): Long {
        var h = 1125899906842597L
        h = h * 31 + (currentUserId ?: 0)
        h = h * 31 + seats.size
        for (seat in seats) {
            h = h * 31 + seat.seat_id
            h = h * 31 + (if (seat.occupied) 1 else 0)
            h = h * 31 + (if (seat.is_ban) 1 else 0)
            h = h * 31 + (if (seat.is_mute) 1 else 0)
            h = h * 31 + seat.seat_type
            val user = seat.user
            if (user != null) {
                h = h * 31 + user.user_id
                h = h * 31 + user.nick_name.hashCode()
                h = h * 31 + user.head_image.hashCode()
                h = h * 31 + user.avatar_frame_img.hashCode()
                h = h * 31 + user.vip_name_color.hashCode()
                h = h * 31 + user.name_style.hashCode()
                h = h * 31 + (if (user.is_mysterious_in_room) 1 else 0)
            } else {
                // An empty seat still advances the hash once, so an empty and an occupied seat
                // with otherwise equal fields give different values.
                h = h * 31
            }
        }
        return h
    }

    /**
     * Linear scan over the audience seats; it returns null for seat 1 and for any id not in the
     * last list.
     */
    fun findSeatInfo(seatId: Int): SeatItem? {
        return seatInfos.firstOrNull { it.seatId == seatId }
    }

    /**
     * 按 seatId 找到对应的 [VoiceSeatView]。优先查动态绑定表,
     * 找不到再回退到 hostSeat、seat2~seat25 字段。
     */
    fun seatViewFor(seatId: Int): VoiceSeatView? {
        // The map is rebuilt by applySeats and holds the host plus each seat bound to a visible
        // cell. Other ids fall back to the field with the same number, which may not be the view
        // the grid assigned to that id.
        seatViewsBySeatId[seatId]?.let { return it }
        return when (seatId) {
            1 -> hostSeat
            2 -> seat2
            3 -> seat3
            4 -> seat4
            5 -> seat5
            6 -> seat6
            7 -> seat7
            8 -> seat8
            9 -> seat9
            10 -> seat10
            11 -> seat11
            12 -> seat12
            13 -> seat13
            14 -> seat14
            15 -> seat15
            16 -> seat16
            17 -> seat17
            18 -> seat18
            19 -> seat19
            20 -> seat20
            21 -> seat21
            22 -> seat22
            23 -> seat23
            24 -> seat24
            25 -> seat25
            else -> null
        }
    }

    /**
     * 按麦位数计算网格布局。结果按 麦位数/宽/高 缓存,命中直接返回。
     */
    fun buildLayout(seatCount: Int): SeatGridSpec {
        // An override bypasses everything below, including the cache.
        layoutOverride?.invoke(seatCount)?.let { return it }

        val layout = seatGridLayout
        val anchor = layout.anchorView
        // Without an anchor, display metrics come from hostSeat, the first flattened view.
        val metrics = (anchor ?: layout.seatViews.first()).resources.displayMetrics
        // 宽度变化时重记宽高;同宽时高度只升不降。
        if (anchor != null) {
            val liveW = anchor.width
            val liveH = anchor.height
            if (liveW > 0 && liveH > 0) {
                if (liveW != layout.measuredWidthPx) {
                    layout.measuredWidthPx = liveW
                    layout.measuredHeightPx = liveH
                } else if (liveH > layout.measuredHeightPx) {
                    layout.measuredHeightPx = liveH
                }
            }
        }
        // Zero (never measured) falls back to the full display size in pixels.
        val availableWidthPx = layout.measuredWidthPx.takeIf { it > 0 } ?: metrics.widthPixels
        val availableHeightPx = layout.measuredHeightPx.takeIf { it > 0 } ?: metrics.heightPixels
        val density = metrics.density

        // 可用高度减去顶部预留和底部 52dp。
        val usableHeightPx = availableHeightPx - layout.topReservedPx() - 52f * density
        val availableWidthDp = availableWidthPx / density
        val layoutHeightDp = max(0f, usableHeightPx / density)
        // Packs the seat count from bit 40, the rounded width in dp from bit 20, and the rounded
        // height in dp in the low bits. For example, 9 seats at 360×500 dp gives (9 shl 40) or
        // (360 shl 20) or 500.
        val cacheKey = (seatCount.toLong() shl 40) or
                (availableWidthDp.roundToInt().toLong() shl 20) or
                layoutHeightDp.roundToInt().toLong()
        layout.cachedSpec?.takeIf { layout.cachedSpecKey == cacheKey }?.let { return it }

        // A scale factor of width/360 clamped to 1..1.2. For example, 392 dp gives about 1.089,
        // 480 dp gives 1.2, and 320 dp gives 1.
        val baseAvatarSizeDp = (availableWidthDp / 360f).coerceIn(1f, 1.2f)
        val gridPlan = buildGridLayout(seatCount)
        val rows = gridPlan.rows
        // Each row's height is the sum of its style's avatar, label and vertical paddings, times
        // the scale.
        val rowHeightsDp = rows.map { row ->
            (row.style.avatarDp + row.style.topPaddingDp + row.style.labelDp + row.style.bottomPaddingDp) * baseAvatarSizeDp
        }
        val totalRowsHeightDp = rowHeightsDp.sum()
        // Grids of four or fewer columns reserve 200+8 = 208 dp below the rows; wider grids
        // reserve 168+8 = 176 dp.
        val needsBottomNavSafeArea = gridPlan.columnCount <= 4
        val bottomSafeDp = (if (needsBottomNavSafeArea) 200f else 168f) + 8f

        val firstRow = rows.firstOrNull()
        val firstCardStyle = firstRow?.style ?: SeatStyle.FEATURED
        val seatSizeDp = 24f + firstCardStyle.avatarDp * baseAvatarSizeDp + 8f
        // 首行头像框超出左右 100dp 边界时,整体下移让框顶至少留出 21dp。
        val overflowShiftDp = firstRow?.let { row ->
            val contentWidthDp = availableWidthDp
            val layouts = buildItemLayouts(row, seatSizeDp, contentWidthDp, baseAvatarSizeDp)
            if (layouts.isEmpty()) {
                0f
            } else {
                // The frame is centred on the avatar, whose position is the slot's left plus the
                // avatar rect's left.
                val overflows = layouts.any { item ->
                    val frameCenterX = item.avatarRect.size / 2f + item.avatarRect.left + item.slot.left
                    val frameVisualLeft = frameCenterX - item.frameSizeDp / 2f
                    frameVisualLeft < 100f || frameVisualLeft + item.frameSizeDp > contentWidthDp - 100f
                }
                if (overflows) {
                    val firstItem = layouts.first()
                    max(
                        0f,
                        21f - (firstItem.avatarRect.top + seatSizeDp - (firstItem.frameSizeDp - firstItem.avatarRect.size) / 2f)
                    )
                } else 0f
            }
        } ?: 0f
        // The row spacing is the top offset of the first row.
        val rowSpacingDp = seatSizeDp + overflowShiftDp
        // extraHeightDp is how far the height left under the rows falls short of the bottom
        // reserve. If positive, the spacing shrinks by that amount but not below 8 dp. For
        // example, height 600, spacing 100 and rows 350 leave 150; against 208 the shortfall is
        // 58, so the spacing becomes 42.
        val extraHeightDp = bottomSafeDp - (layoutHeightDp - rowSpacingDp - totalRowsHeightDp)
        val rowSpacingAdjustedDp = if (extraHeightDp > 0f) {
            max(8f, rowSpacingDp - extraHeightDp)
        } else {
            rowSpacingDp
        }

        // Rows are stacked with no gap: each row's top is the spacing plus the heights of all
        // earlier rows, and its cells are laid out at that top.
        var cumulativeTopDp = rowSpacingAdjustedDp
        val rowSpecs = rows.mapIndexed { index, row ->
            val spec = VoiceSeatRowSpec(
                cumulativeTopDp,
                rowHeightsDp[index],
                buildItemLayouts(row, cumulativeTopDp, availableWidthDp, baseAvatarSizeDp)
            )
            cumulativeTopDp += rowHeightsDp[index]
            spec
        }
        // The content is the rows plus the top spacing plus 8 dp; the spec's last value is the
        // height left over, floored at 0.
        val contentHeightDp = totalRowsHeightDp + rowSpacingAdjustedDp + 8f
        return SeatGridSpec(
            seatCount,
            baseAvatarSizeDp,
            rowSpacingAdjustedDp,
            rowSpecs,
            contentHeightDp,
            max(0f, layoutHeightDp - contentHeightDp)
        ).also {
            // The cache keeps one spec, replaced whenever the key changes.
            layout.cachedSpec = it
            layout.cachedSpecKey = cacheKey
        }
    }

    /**
     * hostSeat is left untouched, seat2 becomes INVISIBLE and keeps its space, and seats 3 to 25
     * become GONE.
     */
    fun hideAllSeats() {
        seat2.visibility = View.INVISIBLE
        seat3.visibility = View.GONE
        seat4.visibility = View.GONE
        seat5.visibility = View.GONE
        seat6.visibility = View.GONE
        seat7.visibility = View.GONE
        seat8.visibility = View.GONE
        seat9.visibility = View.GONE
        seat10.visibility = View.GONE
        seat11.visibility = View.GONE
        seat12.visibility = View.GONE
        seat13.visibility = View.GONE
        seat14.visibility = View.GONE
        seat15.visibility = View.GONE
        seat16.visibility = View.GONE
        seat17.visibility = View.GONE
        seat18.visibility = View.GONE
        seat19.visibility = View.GONE
        seat20.visibility = View.GONE
        seat21.visibility = View.GONE
        seat22.visibility = View.GONE
        seat23.visibility = View.GONE
        seat24.visibility = View.GONE
        seat25.visibility = View.GONE
    }

    /**
     * Seat 1 becomes a host name and seats 2 and up become SeatItem rows. Names longer than 9
     * characters are cut to 9, trimmed at the end and given "..", so "abcdefghijkl" becomes
     * "abcdefghi..". A missing, empty or unnamed host yields "1".
     */
    fun buildHostInfo(seats: List<SeatInfoDto>): HostAndAudienceSeats {
        val seat1 = seats.firstOrNull { it.seat_id == 1 }

        val hostName = if (seat1 != null && seat1.occupied && seat1.user != null && !seat1.user!!.nick_name.isNullOrBlank()) {
            val name = seat1.user!!.nick_name!!
            if (name.length > 9) {
                "${name.substring(0, 9).trimEnd()}.."
            } else {
                name
            }
        } else {
            "1"
        }

        // Seats with id below 2 are dropped, and the rest are sorted by id whatever their input
        // order. An unnamed or empty seat is labelled with its id.
        val remainingSeats = seats.filter { it.seat_id >= 2 }
            .sortedBy { it.seat_id }
            .map { seat ->
                val isRoomOwner = seat.occupied && seat.user != null && currentUserId != null && seat.user!!.user_id == currentUserId
                val label = if (seat.occupied && seat.user != null && !seat.user!!.nick_name.isNullOrBlank()) {
                    val name = seat.user!!.nick_name!!
                    if (name.length > 9) {
                        "${name.substring(0, 9).trimEnd()}.."
                    } else {
                        name
                    }
                } else {
                    seat.seat_id.toString()
                }
                // For occupants flagged is_mysterious_in_room, the frame and name style are
                // dropped and a fixed colour string replaces the VIP colour.
                SeatItem(
                    seatId = seat.seat_id,
                    label = label,
                    occupied = seat.occupied,
                    isBanned = seat.is_ban,
                    isSeatMuted = seat.is_mute,
                    isPk = seat.seat_type == 1,
                    userId = seat.user?.user_id,
                    avatarUrl = seat.user?.head_image?.let { AppUtils.normalizeMediaUrl(it) },
                    avatarFrameUrl = if (seat.user?.is_mysterious_in_room == true) null else seat.user?.avatar_frame_img?.let { AppUtils.normalizeMediaUrl(it) },
                    isMysteriousInRoom = seat.user?.is_mysterious_in_room == true,
                    isRoomOwner = isRoomOwner,
                    giftEarnings = seat.gift_earnings,
                    vipNameColor = if (seat.user?.is_mysterious_in_room == true) "#D4AF37" else seat.user?.vip_name_color,
                    nameStyle = if (seat.user?.is_mysterious_in_room == true) null else seat.user?.name_style
                )
            }

        return HostAndAudienceSeats(hostName, remainingSeats)
    }

    /**
     * Does nothing without a factory. An id in the view map with no matching seatInfos entry is
     * badged as unoccupied with a null user id. onLayoutChanged fires after the badges are
     * updated.
     */
    fun refreshBadges() {
        val factory = badgeFactory ?: return
        val badge = factory.badgeFor(hostOccupied, hostUserId)
        hostSeat.setSeatDisplayBadge(badge)
        for ((seatId, view) in seatViewsBySeatId) {
            if (seatId == 1) continue
            val seat = seatInfos.firstOrNull { it.seatId == seatId }
            val uid = seat?.userId
            val occupied = seat?.occupied == true
            view.setSeatDisplayBadge(factory.badgeFor(occupied, uid))
        }
        onLayoutChanged?.invoke()
    }

    /**
     * 隐藏或还原所有座位的头像、头像框和附属视图;状态变化时先清空各座位的渲染状态。
     */
    fun setSeatsHidden(hidden: Boolean) {
        // Views are cleared only on an actual toggle, not on a repeated call with the same value.
        if (hidden != seatsHidden) clearAllSeatViews()
        seatsHidden = hidden
        for (row in seatRows) for (sv in row) {
            // Views already in the requested state are skipped, so each view's decorations change
            // at most once per toggle.
            if (sv.contentHidden == hidden) continue
            sv.contentHidden = hidden
            val vis = if (hidden) View.INVISIBLE else View.VISIBLE
            sv.avatarFrame.visibility = vis
            sv.avatarFrame.avatarImageView.visibility = vis
            sv.shadowView.visibility = vis
            sv.glowView.alpha = if (hidden) 0f else 1f
            // Re-applies the view's current badge and refreshes decorations after contentHidden
            // changes.
            sv.setSeatDisplayBadge(sv.currentBadge)
            sv.refreshDecorations()
        }
    }

    /**
     * Rendering is skipped when the hash matches the last one. hostAudienceName and isPlaying are
     * not hashed, so a call that differs only in those does nothing.
     */
    fun updateSeats(seats: List<SeatInfoDto>, hostAudienceName: TextView, isPlaying: Boolean = true) {
        val hash = computeSeatsHash(seats)
        if (lastSeatsHash != null && lastSeatsHash == hash) {
            return
        }
        lastSeatsHash = hash
        applySeats(seats, buildHostInfo(seats), hostAudienceName, isPlaying)
    }

    fun applySeats(seats: List<SeatInfoDto>, hostAndAudience: HostAndAudienceSeats, hostAudienceName: TextView, isPlaying: Boolean) {
        // The view map is rebuilt from scratch on every call, starting with the host.
        seatCount = seats.size
        seatViewsBySeatId.clear()
        // 主持座固定 seatId=1
        seatViewsBySeatId[1] = hostSeat
        hostAudienceName.text = hostAndAudience.hostName

        val hostSeat1 = seats.find { it.seat_id == 1 }
        // The default colour is taken only before any styling has been applied.
        if (defaultTextColor == null) {
            defaultTextColor = hostAudienceName.currentTextColor
        }
        val defaultNameTextColor = defaultTextColor ?: hostAudienceName.currentTextColor
        if (hostSeat1 != null && hostSeat1.occupied && hostSeat1.user != null) {
            val hostUser = hostSeat1.user!!
            val hostNameStyle = if (hostUser.is_mysterious_in_room) null else hostUser.name_style
            val hostVipColor = if (hostUser.is_mysterious_in_room) "#D4AF37" else hostUser.vip_name_color
            NameStyleBinder.onRequestRendered(hostAudienceName, hostNameStyle, hostVipColor, defaultNameTextColor, Long.MAX_VALUE)
        } else {
            NameStyleBinder.onRequestRendered(hostAudienceName, null, null, defaultNameTextColor, Long.MAX_VALUE)
        }

        // True only when seat 1 is occupied by the current viewer.
        val isAdminPosition = hostSeat1?.occupied == true && hostSeat1.user?.user_id != null && currentUserId != null && hostSeat1.user!!.user_id == currentUserId
        hostSeat.setIsRoomOwner(isAdminPosition)

        // 主持座占用状态&用户 id 本地缓存(供 refreshBadges 等不带入参的路径刷新角标)
        hostOccupied = hostSeat1?.occupied == true
        hostUserId = if (hostSeat1 != null) hostSeat1.user?.user_id else null
        // 主持座角标
        val badge = badgeFactory?.badgeFor(hostOccupied, hostUserId)
        hostSeat.setSeatDisplayBadge(badge)

        seatInfos = hostAndAudience.seats

        // 麦位数没变则跳过容器 visibility 写入和状态清理。
        val sizeKey = seats.size.toString()
        val sameShape = lastSeatCount == sizeKey

        val gridLayout = buildLayout(seats.size)
        val rowSpecs = gridLayout.rows

        // Runs on the first call too, since lastSeatCount starts null.
        if (!sameShape) clearAllSeatViews()

        // 主持座 key 按 occupied 切换,变化时清状态。
        val hostNewKey = BadgeKey(1, if (hostOccupied) hostUserId else null)
        val hostOldKey = hostSeat.bindKey
        if (hostOldKey != null && hostOldKey != hostNewKey) hostSeat.clearRenderState()
        hostSeat.bindKey = hostNewKey

        // 按行数显示第 4 行、第 5 行容器。
        if (!sameShape) {
            val showRowFour = rowSpecs.size >= 4
            (seat16.parent as? LinearLayout)?.visibility = if (showRowFour) View.VISIBLE else View.GONE

            val showRowFive = rowSpecs.size >= 5
            (seat21.parent as? LinearLayout)?.visibility = if (showRowFive) View.VISIBLE else View.GONE
        }

        // 按行展开填充网格座位
        val usedSeatViews = HashSet<VoiceSeatView>()
        rowSpecs.forEachIndexed { rowIndex, rowLayout ->
            val targetViews = seatRows.getOrNull(rowIndex) ?: return@forEachIndexed
            rowLayout.cells.forEachIndexed { columnIndex, layout ->
                val targetSeat = targetViews.getOrNull(columnIndex) ?: return@forEachIndexed
                usedSeatViews.add(targetSeat)
                // The host cell was bound above and needs no per-seat work.
                if (layout.seatId == 1) return@forEachIndexed

                val seatInfo = findSeatInfo(layout.seatId)
                // A cell whose seat id is not in seatInfos is hidden, cleared and unmapped.
                if (seatInfo == null) {
                    targetSeat.visibility = View.GONE
                    targetSeat.clearRenderState()
                    seatViewsBySeatId.remove(layout.seatId)
                    return@forEachIndexed
                }

                targetSeat.visibility = View.VISIBLE
                // key 只在占用态带 userId;变化时清掉旧状态。
                val newKey = BadgeKey(
                    seatInfo.seatId,
                    if (seatInfo.occupied) seatInfo.userId else null
                )
                val old = targetSeat.bindKey
                if (old != null && old != newKey) {
                    targetSeat.clearRenderState()
                }
                targetSeat.bindKey = newKey

                targetSeat.labelView.text = seatInfo.label
                NameStyleBinder.bindBalance(
                    targetSeat.labelView,
                    if (seatInfo.occupied) seatInfo.nameStyle else null,
                    if (seatInfo.occupied) seatInfo.vipNameColor else null,
                    targetSeat.defaultLabelColor
                )
                targetSeat.setIsRoomOwner(seatInfo.isRoomOwner)
                targetSeat.setSeatMuted(seatInfo.isSeatMuted)
                targetSeat.setSeatDisplayBadge(badgeFactory?.badgeFor(seatInfo.occupied, seatInfo.userId))

                val avatarView = targetSeat.avatarView.avatarImageView
                // An avatar URL is used only while occupied, is trimmed, and becomes null when
                // empty.
                val avatarUrl = if (seatInfo.occupied) seatInfo.avatarUrl?.trim()?.takeIf { it.isNotEmpty() } else null
                // These two tags record the last loaded URL or resource id. loadAvatar and the
                // branch below always set one and null the other, which is what the comparisons
                // rely on.
                val oldAvatarUrl = avatarView.getTag(2131364714) as? String
                val oldResId = avatarView.getTag(2131364713) as? Int
                val isBanned = seatInfo.isBanned

                // A. 如果有有效的 URL，使用 Glide 加载
                if (!avatarUrl.isNullOrBlank()) {
                    // Drawable 被丢弃时重新加载
                    val safe = avatarView as? SafeImageView
                    // Re-assigned on each bind, so a dropped drawable reloads the latest URL.
                    safe?.onDrawableDropped = {
                        loadAvatar(avatarView, avatarUrl)
                    }
                    // Loads only when the URL differs from the one recorded on the view.
                    if (oldAvatarUrl != avatarUrl) {
                        loadAvatar(avatarView, avatarUrl)
                    }
                }
                // B. 如果没有 URL，使用本地头像资源
                else {
                    // Precedence is occupied, then banned, then PK, then default; an empty seat
                    // that is both banned and PK gets the banned resource.
                    val targetResId = when {
                        seatInfo.occupied -> 2131230981
                        isBanned -> 2131232651
                        seatInfo.isPk -> 2131232652
                        else -> 2131232650
                    }
                    val safeView = avatarView as? SafeImageView
                    safeView?.onDrawableDropped = null

                    // Switches when the previous image came from a URL or used a different
                    // resource; exceptions from clearing are ignored.
                    if (oldAvatarUrl != null || oldResId != targetResId) {
                        try {
                            Glide.with(avatarView).clear(avatarView)
                        } catch (e: Exception) {
                        }
                        ImageLoadHelper.beforeStaticImage(avatarView)
                        avatarView.setImageResource(targetResId)
                        avatarView.setTag(2131364714, null)
                        avatarView.setTag(2131364713, targetResId)
                    }
                }

                // 空闲的封禁座位不显示头像框
                val frameUrl = if (!seatInfo.occupied && isBanned) null
                else seatInfo.avatarFrameUrl
                // isPlaying selects the animated frame setter.
                if (isPlaying) {
                    targetSeat.avatarView.setFrameUrl(frameUrl)
                } else {
                    targetSeat.avatarView.setFrameUrlWithoutAnimation(frameUrl)
                }

                // Registers the view under its seat id so that seatViewFor and refreshBadges can
                // find it.
                if (targetSeat.visibility != View.GONE) {
                    seatViewsBySeatId[layout.seatId] = targetSeat
                } else {
                    seatViewsBySeatId.remove(layout.seatId)
                }
            }
        }

        // 不在新布局中的座位视图隐藏并清状态。
        seatRows.forEach { row ->
            row.forEach { seatView ->
                if (seatView !== hostSeat && seatView !in usedSeatViews) {
                    seatView.visibility = View.GONE
                    seatView.clearRenderState()
                }
            }
        }

        // The spec is applied with a row provider that returns this renderer's views for each row
        // index.
        seatGridLayout.applySpec(gridLayout, this::seatViewsForRow)

        // Recorded only after the whole bind, so the next call compares against a finished shape.
        lastSeatCount = sizeKey

        onLayoutChanged?.invoke()
    }

    /**
     * An out-of-range row index yields an empty list.
     */
    private fun seatViewsForRow(row: Int): List<VoiceSeatView> {
        return seatRows.getOrElse(row) { emptyList() }
    }

    companion object {
        /**
         * Cancels any pending request, then loads a circle-cropped image with one resource as both
         * placeholder and error. The URL tag is written when the request is issued, not when it
         * completes, and the resource tag is nulled so applySeats sees a URL-backed image.
         */
        @JvmStatic
        fun loadAvatar(view: ImageView, url: String) {
            try {
                Glide.with(view).clear(view)
            } catch (e: Exception) {
            }
            ImageLoadHelper.beforeLoad(view)
            val request = Glide.with(view).load(url).optionalCircleCrop()
            ImageLoadHelper.decorateRequest(request, view, url)
                .placeholder(2131230981)
                .error(2131230981)
                .into(view)
            view.setTag(2131364714, url)
            view.setTag(2131364713, null)
        }
    }
}
