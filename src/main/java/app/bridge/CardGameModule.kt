/*
 * Turns card game snapshots into table models, scoreboard models and on-table effects for a game
 * screen. nextState is the main path: it saves the incoming snapshot, works out whether the deal
 * is being held, passes old and new snapshots to the renderer, and compares them to queue bid,
 * pass and trump callouts and toasts. It then rebuilds the seat pods, the points, the status chip
 * and the round key. isThresholdReached runs once per frame and keeps frames coming while anything
 * animates or the deal is held. setListener must run first: until then screen and layout are null,
 * so getDescriptor returns null and no floats or toasts are shown.
 */
package app.bridge

import android.content.Context
import android.graphics.Bitmap

import app.ui.badge.CardBitmapCache
import app.cardgame.core.CardPodLabel
import app.cardgame.core.CardGamePresenter
import app.cardgame.core.CardTableModel
import app.cardgame.core.StatusLine
import app.cardgame.core.GameModule
import app.cardgame.core.GameScreen
import app.cardgame.core.CardSideCard
import app.cardgame.core.ScoreSign
import app.cardgame.core.CardTableMapper
import app.cardgame.core.TableRanges
import app.cardgame.core.TeamSide
import app.cards.CardParser
import app.cards2.CardLabel
import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.dordemex.rates.EffectListView
import app.dordemex.rates.LabelLayout
import app.layout.CardFrame
import app.layout.TableLayoutBuilder
import app.layout.Seat
import app.layout.SeatLayout
import app.layout.CardPodSpec
import app.banner.HandCallbacks
import app.table.CardLayout
import app.cardgame2.CardGameScoreboardModel
import app.cardgame2.ShareCardFactory
import app.cardgame2.Kingdom
import app.cardgame2.PageContent
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import app.cardgame2.TooltipView
import app.dispatch4.MultiRoleHolder
import app.scoring.SeatRoster
import app.dispatch4.ToolbarBinding
import app.util.RoundBuilder

import com.solvifen.app.R
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

/**
 * Serves as both the GameModule and the GameScreen, so getModule returns this instance. The fields
 * below carry state from one nextState call to the next.
 */
class CardGameModule(
    val context: Context,
    cache: CardBitmapCache,
) : GameModule, GameScreen {

    /**
     * Shared with the renderer and the icon factory, and used here for suit names and status
     * strings.
     */
    val labelFormatter = ScoreLabels(context)
    val tableLayer = CardGameRenderer(context, cache, labelFormatter)
    val textResolver = PartnershipFactory(context)
    val scoreLayer = ToolbarBinding(context, cache)
    /**
     * Set by applyBid and used to scale the fixed deal hold in isDealHeld. It stays 1 until
     * applyBid is called.
     */
    var motionScale = 1f

    /**
     * Built on the first getIcon call, not when the module is constructed.
     */
    private val icon = lazy { GridFactory(this, labelFormatter).build() }
    var screen = null as CardGamePresenter?
    var snapshot = null as CardGameSnapshot?
    var lastTrickKey = null as String?
    var dealHeld = false
    /**
     * Clock start time of a deal the hand view was seen animating. It stops the fixed hold from
     * being applied again to that same deal.
     */
    var lastDealTime: Long? = null
    /**
     * Created in setListener. getDescriptor returns null while it is unset.
     */
    private var layout: MultiRoleHolder? = null

    /**
     * Builds one scoreboard row per history round. Returns null when the module is not yet bound,
     * when there is no game, or when any roster seat lacks a player.
     */
    override fun getDescriptor(s: CardGameSnapshot): CardGameScoreboardModel? {
        val holder = layout ?: return null
        val match = s.game ?: return null
        // The cast relies on the roster passed to MultiRoleHolder in setListener being a
        // SeatRoster.
        val perSeat = (holder.roster as SeatRoster).playersBySeat(s)
        val roster = SeatRoster.seatsOf(s)
        // every listed seat needs a known player before the scoreboard can be shown
        if (roster.any { perSeat[it] == null }) return null
        val viewerSeat = CardTableMapper.viewerSeat(s)
        // Game type "61" switches to team mode: rows show two team totals, and the title can carry
        // the bid and the trump suit.
        val allied = match.gameType == "61"
        // Only the last row is flagged, and only when the round is complete but the session is not
        // finished.
        val closing = match.phase == "round_complete" && s.status != "finished"
        val teams = s.teams.takeIf { it.size == 2 }
        // Index of the viewer's team. A missing team (-1) is coerced to 0, and the result is also
        // 0 unless there are exactly two teams. With teams [[0,2],[1,3]] and viewer seat 3 it
        // gives 1, so 1 - myTeam is 0.
        val myTeam = teams?.indexOfFirst { it.contains(viewerSeat) }?.coerceAtLeast(0) ?: 0
        // Recovers this module through the ViewDelegateHolder that setListener created.
        val module = (holder.callback as ViewDelegateHolder).delegate as CardGameModule
        val rounds = match.history
        val rows = rounds.mapIndexed { index, round ->
            val number = (index + 1).toString()
            // A null bidderSeat becomes index -1, getOrNull returns null, and the title falls back
            // to the round-number-only string.
            val bid = if (allied) round.bids.getOrNull(round.bidderSeat ?: -1) else null
            val trump = if (allied) round.trump else null
            val title = if (bid != null && trump != null) {
                module.context.getString(2131889600, number, bid.toString(), module.labelFormatter.suitName(trump))
            } else {
                module.context.getString(2131889599, number)
            }
            // In team mode the row's avatar is the bidder's; otherwise it is the round owner's.
            val seat = if (allied) round.bidderSeat else round.ownerSeat
            val avatarKey = seat?.let { perSeat[it] }?.avatarKey
            val last = closing && index == rounds.lastIndex
            val values = if (allied && teams != null) {
                listOf(
                    MultiRoleHolder.teamRoundPoints(round, teams, myTeam),
                    MultiRoleHolder.teamRoundPoints(round, teams, 1 - myTeam),
                )
            } else {
                // One value per roster seat. A seat with no points entry shows 0.
                roster.map { round.points.getOrNull(it) ?: 0 }
            }
            Kingdom(title, avatarKey, last, values)
        }
        val nameOf = CardScoreLookup(match, 0)
        // Team mode gives an us/them pair and an empty per-player list. Otherwise each seat gets
        // its own entry.
        if (allied && teams != null) {
            val teamTotals = match.scores?.teams?.takeIf { it.size == 2 }
            val us = MultiRoleHolder.teamScore(roster, teamTotals, nameOf, teams, perSeat, myTeam, TeamSide.US)
            val them = MultiRoleHolder.teamScore(roster, teamTotals, nameOf, teams, perSeat, 1 - myTeam, TeamSide.THEM)
            return CardGameScoreboardModel(Pair(us, them), emptyList(), ArrayList(rows), module.context.getString(2131889592))
        }
        // getValue cannot fail here, because the early check rejected any seat without a player.
        val entries = roster.map { Pair(perSeat.getValue(it), nameOf(it)) }
        return CardGameScoreboardModel(null, entries, ArrayList(rows), module.context.getString(2131889592))
    }

    /**
     * prevSnapshot must be read before snapshot is overwritten, because every float, toast and
     * transition check below compares against it.
     */
    override fun nextState(
        s: CardGameSnapshot,
        previous: CardTableModel,
        elapsed: Float,
        l: Long,
    ): CardTableModel {
        val prevSnapshot = snapshot
        snapshot = s
        // l is the current time used for the deal hold. dealHeld is set before the model is built
        // so the final step can blank the hand.
        dealHeld = isDealHeld(s, l)
        val view = RoundBuilder.build(s)
        val renderer = tableLayer
        // The renderer gets every snapshot, including ones whose status is waiting.
        renderer.update(prevSnapshot, s, view, elapsed)

        val status = s.status
        // A waiting status skips everything below and returns previous unchanged.
        if (status != "waiting") {
            val config = s.config
            if (status == "partner_selection") {
                val variant = config?.variant
                // The target is the variant text before '-': "81-x" gives "81". An empty or
                // missing variant gives "61".
                val target = variant?.substringBefore('-')?.ifEmpty { null } ?: "61"
                val label = labelFormatter.context.getString(R.string.card_table_status_partner_selection, target)
                // During partner selection only the status chip changes, and the points are
                // cleared.
                return previous.copy(
                    chip = StatusLine(label, null),
                    points = emptyMap(),
                )
            }
            val match = s.game ?: return previous
            val bidding = match.bidding
            val trumpSuit = match.trump
            val players = match.players
            val gameType = match.gameType
            val sessionId = s.sessionId

            // Floats are only raised when both snapshots belong to the same session, so a session
            // change does not animate stale differences.
            if (prevSnapshot != null && prevSnapshot.sessionId == sessionId) {
                val older = prevSnapshot.game
                val layoutHolder = screen?.tableView
                if (older != null && layoutHolder != null) {
                    val viewerSeat = CardTableMapper.viewerSeat(s)
                    val baseTime = layoutHolder.frameScheduler.now()
                    for (player in players) {
                        val seat = CardTableMapper.relativeSeat(player.seat, viewerSeat)
                        // The viewer's own seat (S) never gets a bid or pass float.
                        if (seat != Seat.S) {
                            val previousPlayer = older.findPlayerBySeat(player.seat)
                            // previousBid holds the bid from the new snapshot. It floats only when
                            // it is set and differs from that seat's bid in the older snapshot.
                            val previousBid = player.bid
                            if (previousBid != null && previousBid != previousPlayer?.bid) {
                                val bidFloats = layoutHolder.floats
                                val text = previousBid.toString()
                                bidFloats.table?.let { table ->
                                    val style = TextStyles2.uiExtraBold13Line18Alt3
                                    val label = CardLabel(style, 4279968048L)
                                    val labelLayout = LabelLayout(label)
                                    label.setText(text, 400.0f)
                                    // Bounds come from the table for this seat, sized to the
                                    // measured text width.
                                    labelLayout.bounds = table.seatBounds(seat, label.textWidth.toDouble())
                                    bidFloats.enqueueItem(labelLayout, 1, baseTime, 1000.0f)
                                }
                            } else {
                                // The pass float fires only on a change from not passed to passed,
                                // and only when no new bid was floated for this seat.
                                if (player.passed && previousPlayer != null && !previousPlayer.passed) {
                                    val passFloats = layoutHolder.floats
                                    val passText = context.getString(R.string.card_lobby_pass)
                                    passFloats.addSeatText(seat, passText, baseTime)
                                }
                            }
                        }
                    }
                    // The trump callout fires once, on the first same-session snapshot in which a
                    // trump appears, at the high bidder's seat unless that seat is the viewer's.
                    if (trumpSuit != null && older.trump == null && gameType == "61") {
                        val bidderSeat = bidding?.highBidderSeat
                        if (bidderSeat != null) {
                            val seat = CardTableMapper.relativeSeat(bidderSeat, viewerSeat)
                            if (seat != Seat.S) {
                                val trumpFloats = layoutHolder.floats
                                val text = context.getString(2131889635, labelFormatter.suitName(trumpSuit))
                                trumpFloats.table?.let { table ->
                                    val style = TextStyles2.callout
                                    val label = CardLabel(style, 4294967295L)
                                    val labelLayout = LabelLayout(label)
                                    label.setText(text, 400.0f)
                                    // A cached width is preferred; otherwise the label's own
                                    // measured width is used.
                                    val textWidth = (TextWidthTable.cachedWidth(style, text) ?: label.textWidth).toDouble()
                                    val (anchorX, anchorY) = table.anchorFor(seat)
                                    // Ordinals 1 and 2 pick the west and north offsets; every
                                    // other seat uses the east ones.
                                    val offsets = when (seat.ordinal) {
                                        1 -> TableRanges.west
                                        2 -> TableRanges.north
                                        else -> TableRanges.east
                                    }
                                    // Adds 22 of padding, so a text width of 60 gives a box 82
                                    // wide.
                                    val width = textWidth + 22.0f
                                    // the east callout grows to the left of its anchor
                                    val x = offsets[0] * table.unit + anchorX - (if (seat == Seat.E) width else 0.0)
                                    val y = offsets[1] * table.unit + anchorY
                                    labelLayout.bounds = CardFrame(x, y, width, 25.0)
                                    trumpFloats.enqueueItem(labelLayout, 2, baseTime, 2400.0f)
                                }
                            }
                        }
                    }
                    // Runs once after all players are checked, whether or not anything was queued.
                    layoutHolder.scheduleInvalidate()
                }
            }

            // Phase from the previous snapshot of the same session. It is null after a session
            // change or on the first snapshot.
            val redealPhase = prevSnapshot?.takeIf { it.sessionId == sessionId }?.game?.phase
            val phase = match.phase
            // Toasts only on entering the redeal phase, not on every snapshot spent in it.
            if (phase == "redeal" && redealPhase != null && redealPhase != "redeal") {
                val redeal = match.redeal
                val text = if (redeal?.reason == "all_passed") {
                    context.getString(R.string.card_redeal_all_passed)
                } else {
                    // A missing redeal total is shown as 0.
                    context.getString(R.string.card_redeal_wishes, (redeal?.total ?: 0).toString())
                }
                showToast(text, ToastIcon.NONE, ToastCategory.TRICK)
            }

            val scores = match.scores
            val target = match.target
            val teams = s.teams
            val matchInfo = s.match

            // The target toast applies only to games other than type 61, with the viewer seated,
            // once the round is complete.
            if (phase == "round_complete" && gameType != "61" && CardTableMapper.isViewerSeated(s)) {
                // A key such as "s1:3:5". A null match number is written into the template as the
                // text null.
                val key = "$sessionId:${matchInfo?.matchNo}:${match.roundIndex}"
                // The key is stored before the score test, so each round is tested at most once.
                // While the status is finished the key is not updated.
                if (key != lastTrickKey && status != "finished") {
                    lastTrickKey = key
                    val ownSeat = s.viewer.seat
                    val totals = scores?.seats
                    if (ownSeat != null && target != null && totals != null) {
                        // Partner is the other seat in the viewer's team. The toast is skipped if
                        // none is found.
                        val partner = teams.firstOrNull { it.contains(ownSeat) }?.firstOrNull { it != ownSeat }
                        // Fires when the viewer's total is at or above the target while the
                        // partner's total is at most 0. Missing totals count as 0.
                        if (partner != null &&
                            (totals.getOrNull(ownSeat) ?: 0) >= target &&
                            (totals.getOrNull(partner) ?: 0) <= 0
                        ) {
                            showToast(
                                context.getString(2131889596, target.toString()),
                                ToastIcon.NONE,
                                ToastCategory.TRICK,
                            )
                        }
                    }
                }
            }

            val labels = labelFormatter
            val viewerSeat = CardTableMapper.viewerSeat(s)
            val playing = CardTableMapper.isViewerSeated(s)
            val allied = gameType == "61"
            val result = match.result
            val resultFlag = phase == "round_complete" && result != null

            // Pods keep the keys of the previous model. Each one is rebuilt from the game data for
            // its server seat.
            val pods = previous.pods.mapValues { (_, seatModel) ->
                val seatIndex = seatModel.serverSeat
                val player = match.findPlayerBySeat(seatIndex)
                // The face-up card appears on its seat, except on the viewer's own seat while the
                // viewer is seated.
                val card = match.shownCard?.takeIf { it.seat == seatIndex && !(playing && it.seat == viewerSeat) }
                // Round points are shown only when the round is complete and a result exists. In
                // that case no badge is built.
                val roundPoints = if (resultFlag) result?.points?.getOrNull(seatIndex) else null
                val badge: CardPodLabel? = if (!resultFlag && player != null) {
                    val bidder = player.seat
                    val seatPlayer = match.findPlayerBySeat(bidder)
                    if (seatPlayer == null) {
                        null
                    } else {
                        val bid = seatPlayer.bid
                        when (phase) {
                            "bidding", "trump_selection" -> when {
                                bid != null -> CardPodLabel(bid.toString(), ScoreSign.WARN)
                                seatPlayer.passed -> CardPodLabel(
                                    labels.context.getString(R.string.card_lobby_pass),
                                    ScoreSign.MUTED,
                                )
                                else -> null
                            }
                            "playing" -> if (!allied) {
                                val tricks = seatPlayer.trickCount
                                if (bid != null) {
                                    // Without teams the third argument is the tricks left in the
                                    // round. If players have taken 9 tricks in total, it is 13 - 9
                                    // = 4.
                                    ScoreLabels.scoreWithSign(tricks, bid, 13 - players.sumOf { it.trickCount })
                                } else {
                                    CardPodLabel(tricks.toString())
                                }
                            } else {
                                // A seat not found in any team is treated as a team of one.
                                val team = teams.firstOrNull { it.contains(bidder) } ?: listOf(bidder)
                                val teamTricks = team.sumOf { match.findPlayerBySeat(it)?.trickCount ?: 0 }
                                // The high bid counts only when the high bidder is on this team.
                                // Otherwise the badge shows the bare trick total.
                                val teamBid = bidding?.highBid?.takeIf { team.contains(bidding.highBidderSeat) }
                                // tricks still to be played in the round
                                val remaining = 13 - players.sumOf { it.trickCount }
                                if (teamBid != null) {
                                    ScoreLabels.scoreWithSign(teamTricks, teamBid, remaining)
                                } else {
                                    CardPodLabel(teamTricks.toString())
                                }
                            }
                            else -> null
                        }
                    }
                } else {
                    null
                }
                val cards = card?.card?.let { CardParser.toCode(it) }?.let { listOf(CardSideCard(it, false)) }
                seatModel.copy(
                    score = roundPoints,
                    side = cards ?: emptyList(),
                    label = badge,
                )
            }

            // Without teams, points are read per relative seat through offsetSeat, with missing
            // entries as 0. In team mode the previous points are kept.
            val points = if (!allied && scores != null) {
                Seat.entries.associateWith { seat ->
                    scores.seats.getOrNull(CardTableMapper.offsetSeat(seat, viewerSeat)) ?: 0
                }
            } else {
                previous.points
            }

            // During the bidding phases, legal moves are cleared and myTurn is forced false.
            val capturedBid = phase == "bidding" || phase == "trump_selection"
            // The second colon-separated part of the clock token, as an integer: "x:42" gives 42
            // and the key "sess:matchNo:d42". If it is missing or not a number, the previous
            // roundKey is kept.
            val deadline = s.clock?.token?.split(':')?.getOrNull(1)?.toIntOrNull()
            val token = if (deadline != null) {
                "$sessionId:${matchInfo?.matchNo ?: 0}:d$deadline"
            } else {
                previous.roundKey
            }

            // Shows the trump suit, except in the bidding phases of type 61, where the
            // partner-selection text is shown with the variant prefix ("61" by default).
            val chip = if (trumpSuit != null && (gameType != "61" || (phase != "bidding" && phase != "trump_selection"))) {
                StatusLine(labels.suitName(trumpSuit), "suit.$trumpSuit")
            } else {
                val variant = gameType ?: config?.variant
                val shown = variant?.substringBefore('-')?.ifEmpty { null } ?: "61"
                StatusLine(
                    labels.context.getString(R.string.card_table_status_partner_selection, shown),
                    null,
                )
            }

            // The center shows the target, or an empty string when there is none.
            val flag = target?.toString() ?: ""
            val rel = previous.myTurn && !capturedBid
            val next = previous.copy(
                roundKey = token,
                pods = pods,
                legal = if (capturedBid) emptySet() else previous.legal,
                myTurn = rel,
                chip = chip,
                points = points,
                miniCenter = flag,
                watermark = "",
            )
            // While the deal is held, the whole hand is shown face down, side cards are removed
            // and play is disabled.
            if (!dealHeld) return next
            val size = next.hand.size
            val items = next.pods.mapValues { (_, seatModel) -> seatModel.copy(side = emptyList()) }
            return next.copy(
                pods = items,
                handFaceDown = size,
                legal = emptySet(),
                myTurn = false,
            )
        }
        return previous
    }

    /**
     * Holds only in bidding, with hand cards dealt, the viewer seated and nobody yet bid or
     * passed. While the hand view is dealing, it records the clock start and holds. Otherwise it
     * holds for 1880 × motionScale after the start: with a start of 10000 and a scale of 0.5, it
     * holds while l1 < 10940.
     */
    fun isDealHeld(snapshot: CardGameSnapshot, l1: Long): Boolean {
        val cards = snapshot.game ?: return false
        if (cards.phase != "bidding") return false
        if (cards.handCards.isNullOrEmpty()) return false
        if (!CardTableMapper.isViewerSeated(snapshot)) return false
        val dealSeats = cards.players
        if (dealSeats.any { it.bid != null || it.passed }) return false
        val startedAt = snapshot.clock?.startedAtMs
        val renderer = screen
        if (renderer != null) {
            val layoutHolder = renderer.tableView
            if (layoutHolder != null) {
                val hand = layoutHolder.hand
                if (hand != null && hand.dealing) {
                    lastDealTime = startedAt
                    return true
                }
            }
        }
        // A start equal to lastDealTime was already covered by the dealing animation, so no fixed
        // hold is added.
        if (startedAt != null && startedAt != lastDealTime) {
            // hold the deal for a fixed time scaled by the motion setting
            val hold = (1880L * motionScale).toLong()
            if (l1 < startedAt + hold) return true
        }
        return false
    }

    /**
     * A snapshot without a game counts as playable, since a null phase matches neither bidding
     * phase.
     */
    override fun isPlayable(s: CardGameSnapshot): Boolean {
        return s.game?.phase != "bidding" && s.game?.phase != "trump_selection"
    }

    override fun diffCards(prev: CardGameSnapshot, s: CardGameSnapshot): List<CardSideCard> {
        return emptyList()
    }

    override fun buildScores(l: SeatLayout, everyoneElse: LinkedHashMap<Seat, CardPodSpec>): Map<Seat, CardPodSpec> {
        return everyoneElse
    }

    override fun computeScore(seat: Seat, tier: Int, card: CardSideCard, elapsedTime: Float): Float {
        return 1f
    }

    override fun tryPlay(
        code: String,
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        r: Float,
        callbacks: HandCallbacks,
    ): Boolean {
        return false
    }

    override fun placeToken(
        code: String,
        col: Float,
        row: Float,
        deg: Float,
        w: Float,
        h: Float,
        sx: Float,
        b: Float,
    ) {
    }

    /**
     * Per-frame tick. It returns true while anything still animates, so the caller keeps
     * requesting frames.
     */
    override fun isThresholdReached(t: Float): Boolean {
        val layout = tableLayer
        layout.currentTime = t
        var animating = layout.progressBar.advance(t)
        val banner = layout.scorePanel
        if (banner.isAnimating()) animating = true

        val trickDeadline = layout.deadline
        // A deadline of 0 or more is pending. When t reaches it, the deadline resets to -1 and the
        // stored snapshot is rendered again. Frames continue until then.
        if (trickDeadline >= 0f) {
            if (t >= trickDeadline) {
                layout.deadline = -1f
                val snapshot = layout.lastSnapshot
                if (snapshot != null) {
                    val gameState = layout.gameState
                    if (gameState != null) {
                        layout.update(null, snapshot, gameState, t)
                    }
                }
            }
            animating = true
        }

        // While suppressed, it re-renders as soon as isLocked reports false, and keeps frames
        // coming either way.
        if (layout.suppressed) {
            if (!layout.isLocked.invoke()) {
                val snapshot = layout.lastSnapshot
                if (snapshot != null) {
                    val gameState = layout.gameState
                    if (gameState != null) {
                        layout.update(null, snapshot, gameState, t)
                    }
                }
            }
            animating = true
        }

        // Every panel is advanced, even after one has already reported that it is animating.
        val panelIterator = layout.panels.iterator()
        while (panelIterator.hasNext()) {
            if (panelIterator.next().advance(t)) {
                animating = true
            }
        }

        // While the deal is held, every frame returns true and re-checks against server time. On
        // release it clears the flag and refreshes the screen message.
        if (dealHeld) {
            val dealSnapshot = snapshot
            val dealScreen = screen
            if (dealSnapshot != null && dealScreen != null) {
                if (!isDealHeld(dealSnapshot, dealScreen.serverClock.serverNowMs())) {
                    dealHeld = false
                    dealScreen.refreshMessage()
                }
            }
            return true
        }

        return animating
    }

    /**
     * Stores the scale, rebuilds the table layout, sets the scale on every panel, and re-renders
     * the last snapshot at the current time.
     */
    override fun applyBid(seatLayout: SeatLayout, scale: Float, animate: Boolean) {
        motionScale = scale
        val newLayout = TableLayoutBuilder(seatLayout, true) { it }
        val delegate = CardLayout(newLayout)
        tableLayer.layout = delegate
        tableLayer.progressBar.bind(newLayout)
        val panelIterator = tableLayer.panels.iterator()
        while (panelIterator.hasNext()) {
            panelIterator.next().motionScale = scale
        }
        val snapshot = tableLayer.lastSnapshot
        if (snapshot != null) {
            val gameState = tableLayer.gameState
            if (gameState != null) {
                tableLayer.update(null, snapshot, gameState, tableLayer.currentTime)
            }
        }
    }

    override fun isValidBid(cardNumber: Float): Boolean {
        return false
    }

    override fun isFinished(): Boolean {
        return false
    }

    override fun getCounters(): Map<Seat, Int> {
        return emptyMap()
    }

    override fun getRatio(): Float {
        return -1f
    }

    override fun getTitle(): String {
        return context.getString(R.string.card_game_title)
    }

    override fun getIcon(): Bitmap {
        return icon.value
    }

    override fun getItems(): List<Pair<Any, Int>> {
        val tableLayer = this.tableLayer
        return listOf(
            Pair(tableLayer.scorePanel, 30),
            Pair(tableLayer.progressBar, 38),
            Pair(tableLayer.bidding, 41),
            Pair(tableLayer.biddingPanel, 41),
            Pair(tableLayer.trickPanel, 41),
        )
    }

    override fun getShareFactory(): ShareCardFactory {
        return textResolver
    }

    override fun getModule(): GameModule {
        return this
    }

    /**
     * chipId is not used. Only the label text is formatted.
     */
    override fun formatText(s: String?, chipId: String?): String {
        return textResolver.formatLabel(s)
    }

    /**
     * Closes only the panels that are currently showing.
     */
    override fun reset() {
        val iterator = tableLayer.panels.iterator()
        while (iterator.hasNext()) {
            val panel = iterator.next()
            if (panel.showing) {
                panel.close()
            }
        }
    }

    override fun getStatus(): PageContent {
        return scoreLayer
    }

    /**
     * Wires the renderer's callbacks to the screen. The ViewDelegateHolder built here is how
     * getDescriptor later finds this module.
     */
    override fun setListener(screen: CardGamePresenter) {
        this.screen = screen
        val seatRoster = screen.cardPresenter.roster
        this.layout = MultiRoleHolder(seatRoster, ViewDelegateHolder(this, 0))
        val tableLayer = tableLayer
        tableLayer.playerInfoSource = seatRoster
        tableLayer.timerSource = GameCardCallback(screen, 0)
        tableLayer.serverClock = RoomLifecycleAction(screen, 0)
        tableLayer.messageListener = SettingsCallback(screen, 0, this)
        tableLayer.onHidden = RoomLifecycleAction(screen, 1)
        tableLayer.speechListener = RoomActionCallback(this, 0)
        val displayName = GameTableView(this, 0, screen)
        tableLayer.isLocked = displayName
    }

    /**
     * Does nothing until a screen with a table view is bound. It stamps the hint with the frame
     * scheduler time and requests a redraw so it appears.
     */
    fun showToast(str: String, toastIcon: ToastIcon, toastCategory: ToastCategory) {
        val table = screen?.tableView ?: return
        table.toast.showHint(str, toastIcon, toastCategory, table.frameScheduler.now())
        table.scheduleInvalidate()
    }
}
