/*
 * Drives the bid, trump and partner-choice overlays of a card table from successive game
 * snapshots, and passes the player's choice on to a listener. update records the snapshot, stage
 * and time, then for each panel either fills in its frames and advances it, or closes it and calls
 * onHidden. submitAction stores a key of the current snapshot, closes the three overlays, emits
 * the event and runs update again. While incoming snapshots produce the same key, no choice panel
 * reopens. A timed progress arrow after partner selection also holds the bid and trump panels back
 * until its deadline passes.
 */
package app.bridge

import android.content.Context
import android.view.View
import app.cardgame.CardGameStage
import app.cardgame.StageRole
import app.cardgame.core.CardTableMapper
import app.cardgame.core.TeamSide
import app.cardgame2.CardWindowPerson
import app.cardgame2.CurvedArrowView
import app.cardgame2.ScrimOverlayView
import app.cardgame2.TimerPanelView
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import app.cardgame2.PartnerPickOverlay
import app.common.FlagSupplier
import app.scoring.SeatRoster
import app.table.CardLayout
import app.ui.badge.CardBitmapCache
import app.layout.CardFrame
import app.layout.TableLayoutBuilder
import app.layout.segment.layoutSegments
import app.cards.CardParser
import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.theme.Tints
import app.theme.Typography
import app.vip.center.VipLazyFactory
import android.graphics.Bitmap
import com.solvifen.app.R
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 카드 게임 테이블의 입찰·트럼프·파트너 선택 패널을 표시하고, 선택한 동작을 호스트로 전달합니다.
 */
class CardGameRenderer(
    val context: Context,
    cache: CardBitmapCache,
    scoreLabels: ScoreLabels,
) {
    /**
     * Called by submitAction with the event name first and the action map second.
     */
    var messageListener: ((Any?, Any?) -> Any?)? = null

    /**
     * Called with the toast text, icon and category when play starts after partner selection and
     * the viewer has a seat.
     */
    var speechListener: ((Any?, Any?, Any?) -> Any?)? = null

    var playerInfoSource: SeatRoster? = null

    /**
     * Kept, together with gameState and currentTime, so that submitAction can run update again
     * without a new snapshot.
     */
    var lastSnapshot: CardGameSnapshot? = null

    var gameState: CardGameStage? = null

    /**
     * Holds the result of isLocked from the latest update; while it is true, the bid and trump
     * panels stay closed.
     */
    var suppressed = false

    /**
     * Until this is set, update only records the snapshot, stage and time and shows nothing.
     */
    var layout: CardLayout? = null

    var currentTime = 0f

    /** 동작을 제출할 때의 스냅샷 키. 스냅샷 키가 달라지면 지워집니다. */
    var snapshotKey: String? = null

    /**
     * update casts the result to Long inside the serverNow lambda it gives every panel, so this
     * supplier has to return a Long.
     */
    var serverClock: () -> Any? = VipLazyFactory(4)

    var timerSource: (Any?) -> Any? = DefaultTimerSource

    /** 표시 중이던 패널이 닫힐 때 호출됩니다. */
    var onHidden: () -> Any? = VipLazyFactory(5)

    /**
     * Only bidding, biddingPanel and trickPanel are in panels; scorePanel and progressBar are not
     * closed by submitAction.
     */
    val bidding = BiddingView(context)
    val biddingPanel =
        TrumpOverlayView(context, cache, scoreLabels::suitName)
    val trickPanel = PartnerPickOverlay(context, Tints.standard)
    val scorePanel = TimerPanelView(context)

    /**
     * Its 2400 matches the 2400 added to time when deadline is set in update.
     */
    val progressBar =
        CurvedArrowView(context, 2400f)

    val panels = listOf<ScrimOverlayView>(bidding, biddingPanel, trickPanel)

    /** 이 시각 이전에는 입찰·트럼프 창을 열지 않습니다. */
    var deadline = -1f

    /**
     * Read once per update into suppressed.
     */
    var isLocked: () -> Boolean = FlagSupplier(0)

    /**
     * Every overlay fades out and gets its photo lookup from a BridgeHandler with index 0; the
     * action callbacks of the bid, trump and partner panels use indices 1, 2 and 3.
     */
    init {
        for (p in panels) {
            p.fadesOut = true
            val photos = BridgeHandler(this, 0)
            // A null key gives a null bitmap without calling the handler.
            p.photo = { key -> key?.let { photos(it) } as Bitmap? }
        }
        val bids = BridgeHandler(this, 1)
        bidding.onAction = { bids(it) }
        val trumps = BridgeHandler(this, 2)
        biddingPanel.onAction = { trumps(it) }
        val partners = BridgeHandler(this, 3)
        trickPanel.onAction = { partners(it) }
    }

    /**
     * 새 스냅샷에 맞춰 패널의 표시 여부와 레이아웃을 갱신합니다.
     */
    fun update(
        previousSnapshot: CardGameSnapshot?,
        snapshot: CardGameSnapshot,
        state: CardGameStage,
        time: Float,
    ) {
        currentTime = time
        lastSnapshot = snapshot
        gameState = state
        // The pending key is cleared as soon as a snapshot with a different key arrives, which
        // lets the panels show again.
        snapshotKey?.let { if (it != buildSnapshotKey(snapshot)) snapshotKey = null }
        val ly = layout ?: return

        // 제출한 동작의 결과를 아직 기다리는 중인지 여부
        val snapshotChanged = snapshotKey != null
        // One shared lambda, so all four panels read the same clock.
        val vip = { serverClock() as Long }
        bidding.serverNow = vip
        biddingPanel.serverNow = vip
        trickPanel.serverNow = vip
        scorePanel.serverNow = vip

        // 파트너 선택이 끝나고 플레이가 시작되면 진행 표시와 파트너 알림을 보여 줍니다.
        if (previousSnapshot != null &&
            previousSnapshot.sessionId == snapshot.sessionId &&
            previousSnapshot.status == "partner_selection" &&
            snapshot.status == "playing"
        ) {
            progressBar.startTime = time
            progressBar.visibility = View.VISIBLE
            // Example: time 1000 gives deadline 3400, so the bid and trump panels stay closed
            // until an update with time at least 3400.
            deadline = 2400L + time
            val viewer = CardTableMapper.viewerSeat(snapshot)
            // The partner sits across the table: viewer seat 3 gives (3 + 2) % 4 = 1.
            val partner = (viewer + 2) % 4
            if (CardTableMapper.isViewerSeated(snapshot)) {
                speechListener?.invoke(
                    context.getString(R.string.toast_partner_room, seatNameFor(snapshot, partner)),
                    ToastIcon.DOT,
                    ToastCategory.TRICK,
                )
            }
        }

        val partnerPhase = state.role == StageRole.PARTNER
        val myTurn = state.mine
        // The partner panel opens only in the partner stage, on the viewer's turn, and with no
        // submitted action still waiting.
        val showTrick = partnerPhase && myTurn && !snapshotChanged
        val timer = state.timer
        val baseLayout = ly.context

        if (!showTrick) {
            if (trickPanel.showing) {
                trickPanel.close()
                onHidden()
            }
        } else {
            trickPanel.timer = timer
            val panel = playerInfoSource?.playersBySeat(snapshot) ?: emptyMap()
            val played = snapshot.findAction("partner")?.userIds ?: emptyList()
            // Each user ID from the partner action becomes a candidate only if it has a seat and
            // that seat has player info; any other ID is dropped.
            val trickCandidates = played.mapNotNull { id ->
                val row = snapshot.seats.firstOrNull { it.userId == id } ?: return@mapNotNull null
                val p = panel[row.seat] ?: return@mapNotNull null
                id to p
            }
            trickPanel.layoutFrames(baseLayout, trickCandidates)
            trickPanel.advance(time)
        }

        scorePanel.timer = timer
        // When someone else is choosing a partner, the score panel announces the deciding seat's
        // name and is visible; in every other case it is hidden.
        if (partnerPhase && !myTurn) {
            scorePanel.showAnnouncement(baseLayout, seatNameFor(snapshot, state.deciderSeat))
        }
        scorePanel.visibility = if (partnerPhase && !myTurn) View.VISIBLE else View.INVISIBLE

        val view = snapshot.game
        val viewPhase = view?.phase
        suppressed = isLocked()
        // The bid and trump panels both need the choice stage, the viewer's turn, no waiting
        // submission, a time at or past deadline, and no lock.
        val decleaActive = state.role == StageRole.CHOICE && myTurn && !snapshotChanged &&
            time >= deadline && !suppressed
        if (decleaActive && viewPhase == "bidding" && snapshot.findAction("bid") != null) {
            bidding.timer = timer
            if (view != null) {
                val v = CardTableMapper.viewerSeat(snapshot)
                val players = playerInfoSource?.playersBySeat(snapshot) ?: emptyMap()
                // The other three seats in turn order after the viewer: viewer 2 gives seats 3, 0
                // and 1.
                val others = (1..3).map { (it + v) % 4 }.mapNotNull { s ->
                    val p = view.findPlayerBySeat(s) ?: return@mapNotNull null
                    val bid = p.bid
                    // Seats that have neither bid nor passed get no chip.
                    if (bid == null && !p.passed) return@mapNotNull null
                    // Without player info, a fallback entry uses the seat name and counts as US
                    // when the viewer and that seat share a team.
                    val info = players[s] ?: CardWindowPerson(
                        seatNameFor(snapshot, s),
                        null,
                        if (snapshot.teams.any { team -> v in team && s in team }) TeamSide.US
                        else TeamSide.THEM,
                        false,
                    )
                    Other(info, bid)
                }
                val isSolo = view.variant == "61"
                // The range from the game view wins when it is non-empty; otherwise the bid
                // action's bids are used, and otherwise no tiles.
                val authoritative = view.bidding?.range
                    .takeIf { !it.isNullOrEmpty() }
                    ?: snapshot.findAction("bid")?.bids
                    ?: emptyList()
                val picker = snapshot.findAction("bid")?.bids ?: emptyList()
                val hasPass = snapshot.findAction("pass") != null

                bidding.tiles = authoritative
                bidding.highlightLastTile = isSolo
                // Tiles outside the bid action's bids are still laid out but are not in the
                // available set.
                bidding.availableTiles = picker.toSet()
                bidding.others = others
                // A selection is dropped when the panel is opening fresh or when the selected bid
                // is no longer available.
                if (!bidding.showing || !bidding.availableTiles.contains(bidding.currentBid)) {
                    bidding.currentBid = null
                }

                val passText = bidding.context.getString(R.string.rt_pass)
                // For each chip, the pair is the measured name width and then the width of the bid
                // text, or of the pass label when there is no bid.
                val headers = others.map { s ->
                    TextWidthTable.measureWidth(Typography.playerName, s.person.name).toDouble() to
                        (s.bid?.let { TextWidthTable.measureWidth(Typography.bidValue, it.toString()).toDouble() }
                            ?: TextWidthTable.measureWidth(Typography.passLabel, passText).toDouble())
                }

                val layoutSource = CardLayoutSource(baseLayout, 0)
                val layout = TableLayoutBuilder(baseLayout.metrics, baseLayout.compact, layoutSource)
                val cardLayout = CardLayout(layout)

                // Example: 10 tiles give 6 columns and ceil(10 / 6) = 2 rows, so gridH = 1 × 6 + 2
                // × 38 = 82.
                val cols = if (authoritative.size > 8) 6 else 4
                val rows = max(1, ceil(authoritative.size / cols.toDouble()).toInt())
                val gridH = (rows - 1) * 6.0 + rows * 38.0f
                // 38 is the 28-high others row plus its 10 spacing; with no chips, none of it is
                // reserved.
                val othersH = if (headers.isEmpty()) 0.0 else 38.0
                val title = TextStyles2.uiExtraBold18Line24
                val contentH = title.line + 12.0 + gridH + othersH + 12.0 + 14.0 + 12.0 + 42.0
                val dialog = layout.cardsFrame(contentH, 14.0)
                val box = dialog.moved(layout.fallbackWidth(baseLayout.metrics.unit * 46.0f, dialog.height))

                val header = TableLayoutBuilder.headerCursor(box)
                header.addFrame("title", title.line.toDouble())
                val grid = header.addFrame("grid", gridH, 12.0)
                // Columns share the grid width after 6-unit gaps.
                val colWidth = (grid.width - (cols - 1) * 6.0f) / cols.toDouble()
                val frames = header.frames
                // 타일은 오른쪽에서 왼쪽으로 채웁니다.
                for (i in authoritative.indices) {
                    val r = i / cols
                    val c = i % cols
                    // Column c is counted from the right edge, and rows are spaced 44 apart (a
                    // 38-high tile plus a 6 gap).
                    frames["tile.$i"] = CardFrame(
                        grid.right() - (c + 1) * colWidth - c * 6.0f,
                        grid.top + r * 44.0f,
                        colWidth,
                        38.0,
                    )
                }
                if (headers.isNotEmpty()) {
                    val othersRow = header.addFrame("others", 28.0, 10.0)
                    // Space left for the chips once the 6-unit gaps between them are taken out.
                    val available = othersRow.width - (headers.size - 1) * 6.0f
                    // 칩들이 한 줄에 들어갈 때까지 이름의 최대 폭을 4씩 줄입니다(20 이하로는 줄이지 않음).
                    val nameMax = Ref.DoubleRef()
                    nameMax.element = 70.0
                    // Starting from 70, the limit goes 70, 66, …, 22, 18; at 18 the check current
                    // > 20 fails and the loop stops, even if the chips still do not fit.
                    while (CardLayout.chipWidths(headers, nameMax).sum() > available) {
                        val current = nameMax.element
                        if (!(current > 20.0)) break
                        nameMax.element = current - 4
                    }
                    val widths = CardLayout.chipWidths(headers, nameMax)
                    // The cursor starts at the right edge of the chip row, centred on othersRow;
                    // each chip ends at the cursor, which then moves left by the chip width plus
                    // 6.
                    var cursor = (widths.sum() + (widths.size - 1) * 6.0f) / 2 + othersRow.centerX()
                    headers.forEachIndexed { i, (nameWidth, valueWidth) ->
                        val chipW = widths[i]
                        val chip = CardFrame(cursor - chipW, othersRow.top, chipW, othersRow.height)
                        frames["other.$i"] = chip
                        // Inside a chip, from the right: a 22-wide photo inset 4, then the name 6
                        // to its left, clipped to nameMax, then the value 6 further left.
                        val photoX = chip.right() - 4.0 - 22.0f
                        frames["other.$i.photo"] = CardFrame(photoX, chip.centerY() - 11.0f, 22.0, 22.0)
                        val shownName = min(nameWidth, nameMax.element)
                        val nameX = photoX - 6.0 - shownName
                        frames["other.$i.name"] = CardFrame(nameX, othersRow.top, shownName, othersRow.height)
                        frames["other.$i.value"] =
                            CardFrame(nameX - 6.0 - valueWidth, othersRow.top, valueWidth, othersRow.height)
                        cursor -= chipW + 6.0f
                    }
                }
                cardLayout.attach(header)
                val buttons = header.addFrame("buttons", 42.0, 12.0)
                // With a pass action, the bid and pass buttons split the row with weights 1.6 and
                // 1.0 and an 8 gap; without one, the bid button fills the row.
                if (hasPass) {
                    frames.putAll(
                        layoutSegments(
                            buttons.left,
                            buttons.top,
                            buttons.width,
                            buttons.height,
                            listOf("button.bid" to 1.6f.toDouble(), "button.pass" to 1.0),
                            8.0,
                        ),
                    )
                } else {
                    frames["button.bid"] = buttons
                }

                // linkedMapOf keeps insertion order, so scrim and window come before every other
                // frame passed to applyFrames.
                val final = linkedMapOf("scrim" to layout.fullscreenFrame(), "window" to box)
                final.putAll(frames)
                bidding.applyFrames(final)
            }
            bidding.advance(time)
        } else if (bidding.showing) {
            bidding.close()
            onHidden()
        }

        if (decleaActive && viewPhase == "trump_selection" && snapshot.findAction("trump") != null) {
            biddingPanel.timer = timer
            val trumpOptions = snapshot.findAction("trump")?.suits ?: emptyList()
            biddingPanel.enabledSuits = trumpOptions.toSet()
            // The same rule as for bids: the chosen suit is dropped on a fresh opening or when it
            // is no longer enabled.
            if (!biddingPanel.showing || !biddingPanel.enabledSuits.contains(biddingPanel.selectedSuit)) {
                biddingPanel.selectedSuit = null
            }
            val layoutSource = CardLayoutSource(baseLayout, 1)
            val layout = TableLayoutBuilder(baseLayout.metrics, baseLayout.compact, layoutSource)
            val cardLayout = CardLayout(layout)
            val title = TextStyles2.uiExtraBold18Line24
            // Height is the title line, then the 78-high suit row with 14 spacing, then the same
            // trailing terms as the bid dialog, ending with the 42-high button.
            val dialog = layout.cardsFrame(
                title.line + 14.0 + 78.0 + 12.0 + 14.0 + 12.0 + 42.0,
                14.0,
            )
            val box = dialog.moved(layout.fallbackWidth(baseLayout.metrics.unit * 46.0f, dialog.height))

            val header = TableLayoutBuilder.headerCursor(box)
            header.addFrame("title", title.line.toDouble())
            val suits = header.addFrame("suits", 78.0, 14.0)
            val picked = layoutSegments(
                suits.left,
                suits.top,
                suits.width,
                suits.height,
                CardParser.SUITS.map { "suit.$it" to 1.0 },
                8.0,
            )
            val frames = header.frames
            frames.putAll(picked)
            val s = Typography.suitLabel.line.toDouble()
            // A 32 band is centred on the label line height to place the top of the badge.
            val gap = (32.0f - s) / 2
            for (suit in CardParser.SUITS) {
                val f = picked.getValue("suit.$suit")
                // A 40 × 40 disc is centred across each suit segment, with the suit name 6 below
                // it across the whole segment width.
                val badge = CardFrame(
                    f.centerX() - 20.0f,
                    f.top + gap,
                    40.0,
                    40.0,
                )
                frames["suit.$suit.disc"] = badge
                frames["suit.$suit.name"] = CardFrame(
                    f.left,
                    badge.bottom() + 6.0f,
                    f.width,
                    s,
                )
            }
            cardLayout.attach(header)
            header.addFrame("button.trump", 42.0, 12.0)

            val final = linkedMapOf("scrim" to layout.fullscreenFrame(), "window" to box)
            final.putAll(frames)
            biddingPanel.applyFrames(final)
            biddingPanel.advance(time)
            // Returning here skips the close below while the trump panel is showing.
            return
        }
        if (biddingPanel.showing) {
            biddingPanel.close()
            onHidden()
        }
    }

    /**
     * 모든 패널을 닫고 동작을 호스트로 보낸 뒤, 마지막 스냅샷으로 다시 그립니다.
     */
    fun submitAction(
        action: Map<String, Any?>,
        event: String,
    ) {
        // The key is set before update runs again, so that run sees a waiting submission and keeps
        // all choice panels closed.
        snapshotKey = lastSnapshot?.let { buildSnapshotKey(it) }
        panels.forEach { it.close() }
        onHidden()

        // The event is emitted after the panels are closed and onHidden has run.
        messageListener?.invoke(event, action)
        val snapshot = lastSnapshot
        if (snapshot != null) {
            val state = gameState
            if (state != null) {
                // previousSnapshot is null here, so the partner-selection transition is never
                // detected on this re-render.
                update(null, snapshot, state, currentTime)
            }
        }
    }

    /** 좌석의 표시 이름. 플레이어 정보가 없으면 좌석 목록의 이름을, 그것도 없으면 빈 문자열을 돌려줍니다. */
    fun seatNameFor(snapshot: CardGameSnapshot, seat: Int?): String {
        // A null seat gives an empty name without looking anything up.
        if (seat == null) return ""
        playerInfoSource?.playersBySeat(snapshot)?.get(seat)?.name?.let { return it }
        return snapshot.seats.firstOrNull { it.seat == seat }?.displayName ?: ""
    }

    companion object {
        /** 게임 ID, 판 번호, 시계 표시로 만든 스냅샷 식별 키. */
        @JvmStatic
        fun buildSnapshotKey(snapshot: CardGameSnapshot): String {
            // Example: session "s1", match 3 and a clock with no token, kind "turn" and deadline
            // 5000 give "s1:3:turn:5000"; a null match puts the text "null" in the middle, and a
            // missing clock leaves the key ending in a colon.
            val clock = snapshot.clock
            val clockText = if (clock != null) {
                clock.token ?: "${clock.kind}:${clock.deadlineAtMs}"
            } else {
                null
            }
            return "${snapshot.sessionId}:${snapshot.match?.matchNo}:${clockText ?: ""}"
        }
    }
}
