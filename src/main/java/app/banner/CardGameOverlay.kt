/*
 * Drives the card table's modal overlays from each incoming snapshot: a kingdom-owner photo
 * reveal, a contract chooser, a partner picker, a card-double picker, a status panel for other
 * players and a progress arrow. Each update call stores its inputs and fires transition toasts by
 * comparing against the previous snapshot of the same session. It then opens or closes each
 * overlay according to the stage kind, whether the viewer owns the stage, and whether an action is
 * still waiting on the server. dispatch is the return path: it closes every chooser, records the
 * current snapshot key, forwards the payload through onMessage and replays update with the cached
 * inputs. metrics must be set before update does any layout or toast work.
 */
package app.banner

import com.solvifen.app.R
import android.content.Context
import android.view.View
import app.ui.badge.CardBitmapCache
import app.bridge.RoomActionCallback
import app.bridge.RoomLifecycleAction
import app.bridge.SettingsCallback
import app.cardgame.CardGameStage
import cardgame.StageKind
import app.cards2.CardTextStyle
import app.cards2.TextStyles2
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import app.dispatch4.MultiTypeDispatcher
import geometry.Frames
import grid.TileGrid
import app.layout.CardFrame
import app.layout.FrameBuilder
import app.layout.TableLayoutBuilder
import motion.ReducedMotionCheck
import app.cardgame2.CurvedArrowView
import overlay.PartnerSelectBanner
import app.cardgame2.ScrimOverlayView
import app.cardgame2.TimerPanelView
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import skeleton.SkeletonBinding
import app.cardgame.core.CardTableMapper
import theme.TileInsets
import app.ui.theme.TileTokens
import app.ui.theme.TypographyTokens
import vip.LabelMeasurer
import app.vip.center.VipLazyFactory

/**
 * Keeps the last inputs to update so that dispatch can replay them. The overlay views are built
 * once, and the three choosers share close handling through the views list.
 */
class CardGameOverlay(
    private val context: Context,
    cache: CardBitmapCache,
    bubbleView: BubbleView,
) {
    var onMessage: SettingsCallback? = null
    var toastListener: RoomActionCallback? = null
    var hintListener: CallMessage? = null
    var seatInfoProvider: MultiTypeDispatcher? = null
    var lifecycle: RoomLifecycleAction? = null
    private var reducedMotion = false

    /**
     * lastSnapshot and lastState are written on every update, even when metrics is null, and
     * dispatch replays them with elapsed as the time.
     */
    private var lastSnapshot: CardGameSnapshot? = null
    private var lastState: CardGameStage? = null
    var metrics: SkeletonBinding? = null
    /**
     * Key of the last kingdom reveal handled. It stays null until the first contract-selection
     * snapshot that has a kingdom owner.
     */
    private var lastKey: String? = null
    private var elapsed = 0f
    /**
     * Set by dispatch to keyOf of the snapshot current when an action was sent. update clears it
     * once a snapshot arrives whose key differs, for example when the clock token changes.
     */
    private var lastSnapshotKey: String? = null
    /**
     * The result must be a Number, because update casts it to read server milliseconds.
     */
    var serverNow: () -> Any? = VipLazyFactory(4)
    var defaultPhoto: (Any?) -> Any? = ActionClickListener.DEFAULT
    /**
     * The result must be a Boolean, because update casts it directly.
     */
    var reducedMotionCheck: () -> Any? = ReducedMotionCheck(0)

    private val contractView = ContractSelectBanner(context, cache, bubbleView)
    private val photoView = PhotoCrownView(context)
    private val doubleView = CardSelectBanner(context, cache)
    private val partnerView = PartnerSelectBanner(context, TileTokens.downTile)
    private val statusView = TimerPanelView(context)
    private val progressView = CurvedArrowView(context, 2000f)
    /**
     * Only the three choosers are listed, so dispatch and maxEndTime never close or time the
     * photo, status or progress views.
     */
    private val views: List<ScrimOverlayView> =
        listOf(contractView, doubleView, partnerView)
    var scale = 1f
    /**
     * Invoked each time a chooser is closed, both in update and in dispatch.
     */
    var hideAction: () -> Any? = VipLazyFactory(5)

    /**
     * Makes every chooser fade out on close and routes the photo and action callbacks of the views
     * back into this overlay.
     */
    init {
        for (v in views) {
            v.fadesOut = true
            v.photo = OverlayCallback(this, 0)
        }
        photoView.photoOf = OverlayCallback(this, 1)
        contractView.onAction = OverlayCallback(this, 2)
        doubleView.onAction = OverlayCallback(this, 3)
        partnerView.onAction = OverlayCallback(this, 4)
    }

    fun update(
        prev: CardGameSnapshot?,
        snap: CardGameSnapshot,
        state: CardGameStage,
        now: Float,
    ) {
        elapsed = now
        lastSnapshot = snap
        lastState = state
        // The key is cleared only when the snapshot has moved on, so an unchanged key keeps the
        // choosers suppressed.
        if (lastSnapshotKey != null && lastSnapshotKey != keyOf(snap)) {
            lastSnapshotKey = null
        }
        // Without metrics the method returns here, so toasts, the reveal and the choosers all wait
        // for it.
        val m = metrics ?: return
        // Set after an action was sent, until the snapshot moves on.
        val snapKey = lastSnapshotKey != null

        // The provider is reassigned on every call, so replacing serverNow takes effect at the
        // next update.
        contractView.serverNow = serverNow
        doubleView.serverNow = serverNow
        partnerView.serverNow = serverNow
        statusView.serverNow = serverNow

        val fr = context
        val config = snap.config
        val se = snap.status
        val sa = snap.sessionId
        // Transition toasts need a previous snapshot from the same session. dispatch passes null,
        // so a replay never repeats them.
        if (prev != null && prev.sessionId == sa) {
            if (prev.status == "partner_selection" && se == "playing") {
                progressView.startTime = now
                progressView.visibility = View.VISIBLE
                // This is the seat across the table. For viewer seat 1, (1 + 2) % 4 = 3, and the
                // toast names seat 3 as the starter.
                val deckNo = (CardTableMapper.viewerSeat(snap) + 2) % 4
                if (CardTableMapper.isViewerSeated(snap)) {
                    toastListener?.invoke(
                        fr.getString(/* R.string.trix_toast_partner_starter */ 2131886451, seatName(snap, deckNo)),
                        ToastIcon.DOT,
                        ToastCategory.TRICK,
                    )
                }
            }
            if (prev.status == "waiting" && se == "playing" && config?.mode == "solo") {
                toastListener?.invoke(
                    fr.getString(/* R.string.trix_toast_solo_ready */ 2131886453),
                    ToastIcon.USERS,
                    ToastCategory.TRICK,
                )
            }
        }

        val photos = photoView
        val seats = snap.seats
        val game = snap.game
        if (game != null && game.phase == "contract_selection") {
            val captain = game.kingdomOwnerSeat
            if (captain != null) {
                // The kingdom owner reveal runs once per session, match and kingdom.
                val key = sa + ":" + snap.match?.matchNo + ":" + game.kingdomIndex
                if (key != lastKey) {
                    // initial is true only for the very first snapshot when no previous one
                    // exists. In that case the reveal is skipped if the trick already holds cards,
                    // so joining mid-kingdom does not replay it.
                    val initial = lastKey == null && prev == null
                    lastKey = key
                    val mason = game.trick
                    if (!initial || mason.isEmpty()) {
                        val mine = CardTableMapper.isViewerSeated(snap) && snap.lobby.captain == captain
                        // With scale 1 the duration is 1880. For the first kingdom with an empty
                        // trick it is raised to at least 2400.
                        var duration = 1880L * scale
                        if (game.kingdomIndex == 0 && mason.isEmpty()) duration = maxOf(duration, 2400f)
                        val winner = seats.find { it.seat == captain }
                        val line = if (mine) fr.getString(/* R.string.kingdom_reveal_you */ 2131889680) else fr.getString(/* R.string.kingdom_reveal_other */ 2131889679, seatName(snap, captain))
                        val avatar = seatInfoProvider?.buildSeatMap(snap)?.get(captain)?.avatarKey
                            ?: winner?.avatarUrl
                        // The reveal ends no earlier than any chooser that is still fading, so the
                        // two animations do not cut each other short.
                        val end = maxOf(now + duration, maxEndTime(now))
                        photos.unit = m.scale.toFloat()
                        val text = photos.contractText
                        // The text is first laid out at a very wide width to get its natural
                        // width, and is re-set to the text slot width further down.
                        photos.prepareText(listOf(text))
                        text.setText(line, 10000f)
                        photos.photoKey = avatar
                        // The width is divided by unit to bring it back to unscaled units before
                        // the spacing is computed.
                        val textWidth = text.textWidth / photos.unit
                        val photoSize = 58f * m.scale
                        val textHeight = TypographyTokens.caption.lineHeight * m.scale
                        val slot = m.spacing(photoSize, textWidth.toDouble())
                        val padH = 14.0
                        // The band width is the padding plus the photo plus the text slot. Its
                        // height is the larger of the photo size and the caption line height.
                        val band = m.frame(m.scale * padH + photoSize + slot, maxOf(photoSize, textHeight))
                        // The photo sits 22 scaled units in from the band's right edge and is
                        // centred vertically. The crown is centred above it, 16 units up, with a
                        // 0.72 aspect ratio.
                        val photo = Frames.rect(
                            band.right() - m.scale * 22f - photoSize,
                            band.centerY() - photoSize / 2,
                            photoSize,
                            photoSize,
                        )
                        val crownSize = m.scale * 30f
                        val crown = Frames.rect(
                            photo.centerX() - crownSize / 2,
                            photo.top - m.scale * 16f,
                            crownSize,
                            crownSize * 0.72,
                        )
                        val textFrame = Frames.rect(
                            photo.left - m.scale * padH - slot,
                            band.centerY() - textHeight / 2,
                            slot,
                            textHeight,
                        )
                        // The negative inset grows the union of band and crown by 24 scaled units
                        // on each side to form the "bounds" frame.
                        photos.frames = linkedMapOf(
                            "band" to band,
                            "bounds" to Frames.union(listOf(band, crown)).inset(m.scale * -24f),
                            "photo" to photo,
                            "crown" to crown,
                            "text" to textFrame,
                        )
                        val r = photos.frames["text"]
                        if (r != null) text.setText(line, r.width.toFloat())
                        photos.startAnimation(end, 2000f)
                    }
                }
            }
        }

        // This is read before the chooser logic runs, so the contract chooser waits until a reveal
        // that was showing at the start of the call has ended.
        val wasPhoto = photoView.showing
        val reduced = reducedMotionCheck.invoke() as Boolean
        reducedMotion = reduced
        val isPartner = state.kind == StageKind.PARTNER
        val isMine = state.mine

        val canPartner = isPartner && isMine && !snapKey
        val geometry = m.layout as TableLayoutBuilder
        val timer = state.timer
        if (canPartner) {
            partnerView.timer = timer
            val profiles = seatInfoProvider?.buildSeatMap(snap) ?: emptyMap()
            // Only user ids from the server's partner action that map to a seat with a known
            // profile become participants. Any other id is dropped.
            val dealer = snap.findAction("partner")?.userIds ?: emptyList()
            val participants = dealer.mapNotNull { id ->
                val seat = seats.find { it.userId == id }
                val profile = if (seat != null) profiles[seat.seat] else null
                if (profile == null) null else id to profile
            }
            partnerView.layoutFrames(geometry, participants)
            partnerView.open(now)
        } else if (partnerView.showing) {
            partnerView.close()
            hideAction.invoke()
        }

        // Other players see whose partner choice is pending.
        statusView.timer = timer
        if (isPartner && !isMine) {
            statusView.bind(geometry, seatName(snap, state.seat))
        }
        statusView.visibility = if (isPartner && !isMine) View.VISIBLE else View.INVISIBLE

        // The contract chooser needs a choice stage owned by the viewer, no pending action and no
        // reveal that was showing when this call started.
        if (state.kind == StageKind.CHOICE && !wasPhoto && isMine && !snapKey) {
            contractView.timer = timer
            if (game != null) {
                val serverOptions = snap.findAction("contract")?.contracts ?: emptyList()
                val variant = game.contract ?: config?.variant
                val complex = variant == "complex"
                val order = game.contracts
                contractView.large = complex
                // Keys are alias-resolved ids and values are the original contract ids. If two
                // contracts resolve to the same alias, associateBy keeps the later one.
                val tiles: Map<String, String> = order.associateBy { id -> CategoryNames.resolveAlias(id) ?: id }
                val tileIds = tiles.keys.toList()
                contractView.tileIds = tileIds
                contractView.contractIds = tiles
                val aliased: List<String> = serverOptions
                    .map { CategoryNames.resolveAlias(it) ?: it }
                val allowed = aliased.toSet()
                // Tiles the server does not offer are highlighted. If the current selection is not
                // offered, it moves to the first offered tile, or to null when none is offered.
                contractView.highlighted = tileIds.filter { it !in allowed }.toSet()
                if (!allowed.contains(contractView.selectedTile)) {
                    contractView.selectedTile = tileIds.firstOrNull { it in allowed }
                }
                contractView.tileLabel = CardTextStyle(
                    if (complex) TypographyTokens.largeTileLabel else TypographyTokens.tileLabel,
                    0xFFFFFFFFL,
                )
                val measure = LabelMeasurer(contractView, 6, geometry)
                val tableLayout = TableLayoutBuilder(geometry.seatLayout, geometry.rtl, measure)
                val large = contractView.large
                val ids: List<String> = contractView.tileIds
                    ?: if (large) listOf("trix", "complex")
                       else listOf("king", "queens", "diamonds", "ltoosh", "trix")
                val titleHeight = TextStyles2.title.lineHeight
                val gridHeight = SkeletonBinding.widthFor(large) + (titleHeight + 14.0) + 16.0
                // The panel height is the grid height plus the gaps plus 46 for the start button
                // row.
                val panel = tableLayout.panel(gridHeight + 14f + 14.0 + 46.0, 14.0)
                val window = panel.moved(tableLayout.offsetFor(tableLayout.seatLayout.scale * 46.0, panel.height))
                val builder = FrameBuilder(window.left + 16, window.top + 18f, window.width - 32)
                val title = builder.addRow("title", titleHeight)
                // The width covers the measured title, an 8-unit gap and the 26-unit crown. The
                // crown frame is 26 by 18.72 (26 × 0.72) and is centred on the title.
                val titleWidth = (measure.invoke("trix.chooser.title") as Number).toDouble() + 8 + 26f
                val frames = builder.frames
                frames["title.crown"] = CardFrame(title.centerX() - titleWidth / 2, title.centerY() - 9.36, 26.0, 18.72)
                val grid = builder.addRow("grid", SkeletonBinding.widthFor(large), 14.0)
                val cardGap = (if (large) 10f else 7f).toDouble()
                // Every tile gets an equal weight of 1.0, so TileGrid splits the grid evenly, with
                // a gap of 10 for large tiles and 7 otherwise.
                val cells = ids.map { "tile.$it" to 1.0 }
                val tileFrames = TileGrid.layout(grid.left, grid.top, grid.width, grid.height, cells, cardGap)
                frames.putAll(tileFrames)
                val iconSize = if (large) 36.0 else 20.0
                val insets = if (large) TileInsets.large else TileInsets.regular
                val nameGap = if (large) 12f else 9f
                val nameHeight = (if (large) TypographyTokens.largeTileLabel else TypographyTokens.tileLabel).lineHeight
                for (id in ids) {
                    val tile = tileFrames.getValue("tile.$id")
                    val iconWidth = (Hd.B_2.a0(id, iconSize).first as Number).toDouble()
                    val iconLeft = tile.centerX() - iconWidth / 2
                    val top = tile.top
                    // Each returned part becomes its own frame named tile.<id>.<part> beside the
                    // tile's name frame.
                    for ((part, frame) in Hd.B_2.q(id, iconSize, iconLeft, top + insets[0]).entries) {
                        frames["tile.$id.$part"] = frame
                    }
                    val iconTop = top + insets[0]
                    val nameTop = (Hd.B_2.a0("trix", iconSize).second as Number).toDouble() + iconTop + nameGap
                    frames["tile.$id.name"] = CardFrame(tile.left, nameTop, tile.width, nameHeight)
                }
                val timerRow = builder.addRow("timer.row", 14.0, 16.0)
                // A sample label sets the width of the seconds text. The bar takes the rest of the
                // row after a 10-unit gap and is 5 units tall, centred vertically.
                val secondsWidth = (tableLayout.measure.invoke("secs.30") as Number).toDouble()
                val barGap = 10.0
                frames["timer"] = CardFrame(
                    timerRow.left + secondsWidth + barGap,
                    timerRow.centerY() - 2.5f,
                    timerRow.width - secondsWidth - barGap,
                    5.0,
                )
                builder.addRow("button.start", 46.0, 14.0)
                // The scrim and window go in first, so they come before the tile frames in the
                // linked map's iteration order.
                val map = linkedMapOf("scrim" to tableLayout.scrim(), "window" to window)
                map.putAll(frames)
                contractView.applyFrames(map)
            }
            contractView.open(now)
        } else if (contractView.showing) {
            contractView.close()
            hideAction.invoke()
        }

        // The double picker stays closed until server time reaches the stage's opening time.
        val opened = (serverNow.invoke() as Number).toLong() >= state.opensAtServerMs
        val canDouble = state.kind == StageKind.SIMULTANEOUS && isMine &&
            opened && !reduced && !snapKey
        if (canDouble) {
            doubleView.timer = timer
            val selected = snap.findAction("double")?.cards ?: emptyList()
            // Picks are reset only when the view opens or the offered cards change, so a redraw
            // with the same cards keeps the viewer's selection.
            if (!doubleView.showing || selected != doubleView.cardIds) {
                doubleView.cardIds = selected
                doubleView.selectedCards.clear()
            }
            doubleView.layout = geometry
            doubleView.relayout()
            doubleView.open(now)
        } else if (doubleView.showing) {
            doubleView.close()
            hideAction.invoke()
        }

        // The drag hint shows while the viewer is seated, the game is in the doubling phase with
        // motion enabled, cards are offered and no action is pending.
        val doublingUi = se == "playing" && game?.phase == "doubling" && !reduced
        val needsDouble = doublingUi && CardTableMapper.isViewerSeated(snap) &&
            !snapKey && !snap.findAction("double")?.cards.isNullOrEmpty()
        hintListener?.invoke(fr.getString(/* R.string.trix_double_drag_hint */ 2131889678), needsDouble)
    }

    fun dispatch(map: Map<*, *>, playedCard: String) {
        // The key is recorded before the replay, so the update below sees a pending action and
        // keeps every chooser closed.
        lastSnapshotKey = lastSnapshot?.let { keyOf(it) }
        for (v in views) v.close()
        hideAction.invoke()
        onMessage?.invoke(playedCard, map)
        val snap = lastSnapshot
        val state = lastState
        if (snap != null && state != null) {
            // prev is null here, so the replay skips the transition toasts.
            update(null, snap, state, elapsed)
        }
    }

    /**
     * The name comes from the seat map first, then the seat's displayName; a missing seat yields
     * "".
     */
    fun seatName(snapshot: CardGameSnapshot, seat: Int?): String {
        if (seat == null) return ""
        seatInfoProvider?.buildSeatMap(snapshot)?.get(seat)?.name?.let { return it }
        return snapshot.seats.find { it.seat == seat }?.displayName ?: ""
    }

    /** Latest end time among the closing overlays and the photo reveal. */
    fun maxEndTime(now: Float): Float {
        // A chooser that is not closing counts as now. A closing chooser ends 180 × angleFactor
        // after closeY, or after now when closeY is negative. For example, closeY 100 with
        // angleFactor 1 gives 280.
        val end = views.maxOf { v ->
            if (!v.closing) {
                now
            } else {
                val close = v.closeY
                val base = if (close < 0f) now else close
                180L * v.angleFactor + base
            }
        }
        return maxOf(end, maxOf(photoView.endsAtMs, now))
    }

    companion object {
        /**
         * The key combines the session, the match number and the clock token. It falls back to
         * kind:reason when there is no token, or to "" when there is no clock.
         */
        fun keyOf(snapshot: CardGameSnapshot): String {
            val clock = snapshot.clock
            val clockAnchor = clock?.token ?: clock?.let { "${it.kind}:${it.reason}" } ?: ""
            return "${snapshot.sessionId}:${snapshot.match?.matchNo}:$clockAnchor"
        }
    }
}
